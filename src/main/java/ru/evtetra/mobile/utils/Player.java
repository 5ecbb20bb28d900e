/*
 * Plays a short sound from a resource id or a file-name mask, unless the user has turned sounds
 * off in preferences. The public overloads each resolve a Uri and pass it to one private method.
 * That method makes a MediaPlayer for each call, runs the optional callbacks, and releases the
 * player when playback ends.
 */
package ru.evtetra.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.util.List;

import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.stuff.LocalPersistence;

public class Player {
    private static final String LOG_TAG = "Player";

    public static void play(Context c, int res) {
        play(c, res, null, null);
    }

    public static void play(Context c, String res) {
        play(c, res, null, null);
    }

    /**
     * Only the first file matching the mask is used. When nothing matches or no path resolves, the
     * call does nothing and neither callback runs.
     */
    public static void play(Context c, String res, final Runnable onPrepare, final Runnable onComplete) {
        final List<String> fileNamesByMask = CMSR.getFileNamesByMask(c, res);
        String filePath = null;
        if (fileNamesByMask != null && fileNamesByMask.size() > 0) {
            filePath = CMSR.getPath(c, fileNamesByMask.get(0));
        }
        if (filePath != null) {
            Uri filePathUri = Uri.parse(filePath);
            play(c, filePathUri, onPrepare, onComplete);
        }
    }

    public static void play(Context c, int res, final Runnable onPrepare, final Runnable onComplete) {
        play(c, CMSR.getSound(c, res), onPrepare, onComplete);
    }

    private static void play(final Context c, Uri uri, final Runnable onPrepare, final Runnable onComplete) {

        SharedPreferences preferences = LocalPersistence.getPreferences(c);
        // Sounds are on unless the preference has been stored as false.
        boolean soundsEnabled = preferences.getBoolean("ru.evtetra.mobile.pref.sounds", true);

        if (!soundsEnabled)
            return;

        final MediaPlayer player = MediaPlayer.create(c, uri);
        // MediaPlayer.create returns null when the Uri cannot be opened or prepared. The call then
        // logs and returns without running either callback.
        if (player == null) {
            Log.v(LOG_TAG, "Unable to create player, resource uri " + uri);
            return;
        }
        // Releasing in the completion listener frees the player once playback ends. onComplete
        // runs before the release.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onComplete != null) {
                    onComplete.run();
                }
                player.release();
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (onPrepare != null) {
                    onPrepare.run();
                }
            }
        });
        player.start();
    }

}
