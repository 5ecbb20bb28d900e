package ru.evtetra.mobile.cms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.ViewHelper;

/**
 * The older version's manager of the CMS resource packs. checkResources starts ResourceService,
 * which fetches the lotteries with their resource lists and downloads, unzips and copies the
 * missing files into the app's files directory (ResourceStorage); the callback hears the result on
 * the main thread. The other methods find those files by name or name mask and hand them back as
 * paths, bitmaps and drawables (kept in a SimpleDrawableLruCache).
 */
public class CMSR {

    /** Hears how a resource check went. */
    public interface OnCheckCallback {
        void onChecked(Checkables.Type type);

        void onDownloadNeeded(Checkables.Type type);

        void onError();
    }

    /** A check of one Vseposto draw's resources. */
    public interface OnCheckCallbackVseposto extends OnCheckCallback {
        void onChecked(Checkables.Type type, int drawNum);

        void onDownloadNeeded(Checkables.Type type, int drawNum);
    }

    /** A check callback that also hears when the check starts. */
    public interface CheckCallbacks extends OnCheckCallback {
        void onStart();
    }

    /** The state set a drawable of getStateDrawable is shown in, and its resource name. */
    public static class DrawableState {
        final int[] state;
        final int resId;

        public DrawableState(int[] state, int resId) {
            this.state = state;
            this.resId = resId;
        }
    }

    public static final int[] D_STATE_DEFAULT = new int[]{};

    private static final SimpleDrawableLruCache CACHE = SimpleDrawableLruCache.newInstance();

    public static void checkResources(Checkables.Type type, Context context, OnCheckCallback callback) {
        checkResources(type, false, context, callback);
    }

    /**
     * force drops the time of the last check, so the check runs even if it ran less than
     * 30 minutes ago.
     */
    public static void checkResources(Checkables.Type type, boolean force, Context context, OnCheckCallback callback) {
        if (force) {
            Checkables.setCheckTime(context, type, null, 0);
        }
        start(context, callback, new Intent(context, ResourceService.class).putExtra(ResourceService.INTENT_CHECK_TYPE, type));
    }

    public static void checkResources(int drawNum, Context context, OnCheckCallback callback) {
        start(context, callback, new Intent(context, ResourceService.class).putExtra(ResourceService.INTENT_CHECK_DRAW_NUM, drawNum));
    }

    public static void checkResources(String gameId, Context context, OnCheckCallback callback) {
        start(context, callback, new Intent(context, ResourceService.class).putExtra(ResourceService.INTENT_CHECK_GAME_ID, gameId));
    }

    /** Fetches the lotteries again on the next check. */
    public static void checkLotteries(Context context) {
        ResourceClient.clearHolders(context);
        start(context, null, new Intent(context, ResourceService.class).putExtra(ResourceService.INTENT_CHECK_TYPE, Checkables.Type.NOTHING));
    }

    private static void start(Context context, OnCheckCallback callback, Intent intent) {
        ResourceService.addCallback(callback);
        if (callback instanceof CheckCallbacks) {
            ((CheckCallbacks) callback).onStart();
        }
        context.startService(intent);
    }

    /** Forgets every downloaded resource and every check. */
    public static void reset(Context context) {
        CACHE.flush();
        ResourceStorage.removeAllFiles(context);
        Checkables.flush(context);
        ResourceClient.clearHolders(context);
    }

    public static void warmupCache(Context context, int resId) {
        getDrawable(context, resId);
    }

    public static void warmupCache(Context context, String name) {
        getDrawable(context, name);
    }

    /** The names of the stored files that contain mask, sorted. */
    public static List<String> getFileNamesByMask(Context context, String mask) {
        List<String> names = new ArrayList<>();
        String[] stored = ResourceStorage.getResourceDir(context).list();
        if (stored == null || mask == null) return names;
        Arrays.sort(stored);
        for (String name : stored) {
            if (name.contains(mask) && new File(ResourceStorage.getResourceDir(context), name).isFile()) {
                names.add(name);
            }
        }
        return names;
    }

    /** The stored files of the game gameId whose names contain mask (the game's images of a kind). */
    public static List<String> getImageList(Context context, String gameId, String mask) {
        List<String> images = new ArrayList<>();
        String prefix = gamePrefix(context, gameId);
        for (String name : getFileNamesByMask(context, mask)) {
            if (prefix == null || name.contains(prefix)) images.add(name);
        }
        return images;
    }

    private static String gamePrefix(Context context, String gameId) {
        GameType type = GameCache.getGameType(context, gameId);
        return type == null ? null : "_" + type.getName() + "_";
    }

    /** The stored image of the game gameId whose name contains mask, in this density; else null. */
    public static String seekImageName(Context context, String gameId, String mask) {
        GameType type = gameId == null ? null : GameCache.getGameType(context, gameId);
        return seekImageName(context, type, mask);
    }

    public static String seekImageName(Context context, GameType type, String mask) {
        if (type == null) return null;
        String density = ViewHelper.getDensityName(context);
        String any = null;
        for (String name : getFileNamesByMask(context, mask)) {
            if (name.contains("_" + type.getName() + "_")) {
                if (name.contains(density)) return name;
                if (any == null) any = name;
            }
        }
        return any;
    }

    public static String seekImageName(Context context, Ticket ticket, String mask) {
        return seekImageName(context, GameType.getGameType(ticket), mask);
    }

    public static String seekImageName(Context context, ResourceHolder holder, String mask) {
        return seekImageName(context, holder.getId(), mask);
    }

    /** The background of a momentary game for the screen's orientation. */
    public static String getBackgroundImage(Context context, GameType type, int orientation) {
        String mask = orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
                ? Resource.Prefix.BACKGROUND_LAND : Resource.Prefix.BACKGROUND_PORT;
        if (type != null && type.isABCDE()) mask = Resource.Prefix.BACKGROUND_ABCDE;
        String name = seekImageName(context, type, mask);
        return name != null ? name : seekImageName(context, type, Resource.Prefix.BACKGROUND);
    }

    /** The sound file named by the string resId (its mask). */
    public static String getSound(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * The path of the stored file name, or of the first stored file that starts with it (the
     * packs' files carry the "android_" prefix and the density, "ui_sign_error" is stored as
     * "android_ui_sign_error_xhdpi.png"); else null.
     */
    public static String getPath(Context context, String name) {
        if (name == null) return null;
        File dir = ResourceStorage.getResourceDir(context);
        File file = new File(dir, name);
        if (file.isFile()) return file.getAbsolutePath();
        String[] stored = dir.list();
        if (stored == null) return null;
        Arrays.sort(stored);
        for (String s : stored) {
            if ((s.startsWith(name) || s.startsWith(Resource.Prefix.ANDROID_PREFIX + name)) && new File(dir, s).isFile()) {
                return new File(dir, s).getAbsolutePath();
            }
        }
        return null;
    }

    public static String getPath(Context context, int resId) {
        return getPath(context, context.getString(resId));
    }

    public static Bitmap getBitmap(Context context, String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap getBitmap(Context context, int resId, BitmapFactory.Options options) {
        String path = getPath(context, resId);
        return path == null ? null : BitmapFactory.decodeFile(path, options);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return getDrawable(context, context.getString(resId));
    }

    public static Drawable getDrawable(Context context, String name) {
        if (name == null) return null;
        BitmapDrawable cached = CACHE.getDrawable(name);
        if (cached != null) return cached;
        Bitmap bitmap = getBitmap(context, getPath(context, name));
        if (bitmap == null) return null;
        return CACHE.putDrawable(name, new BitmapDrawable(context.getResources(), bitmap));
    }

    public static StateListDrawable getStateDrawable(Context context, DrawableState... states) {
        StateListDrawable drawable = new StateListDrawable();
        for (DrawableState s : states) {
            Drawable d = getDrawable(context, s.resId);
            if (d != null) drawable.addState(s.state, d);
        }
        return drawable;
    }

    public static void placeDrawable(View view, int resId) {
        if (view != null) placeDrawable(view, resId == 0 ? null : view.getContext().getString(resId));
    }

    /** Shows the stored image name in the view: as its image when it is an ImageView, else as its background. */
    public static void placeDrawable(View view, String name) {
        if (view == null) return;
        Drawable drawable = getDrawable(view.getContext(), name);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    public static void placeDrawable(View view, String name, Callback callback) {
        placeDrawable(view, name);
        if (callback != null) {
            if (view != null && getPath(view.getContext(), name) != null) callback.onSuccess();
            else callback.onError();
        }
    }

    /** Loads an image from an address (a user's picture) into the view. */
    public static void placeDrawable(ImageView view, Uri uri, Callback callback) {
        Picasso.with(view.getContext()).load(uri).into(view, callback);
    }
}
