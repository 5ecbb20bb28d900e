/*
 * Removes the app's home-screen shortcut and adds it back through the launcher's shortcut
 * broadcasts. installShortcut does this only when the version number stored in local persistence
 * is missing or differs from a fixed value. Both broadcasts come from getIntent, which adds the
 * icon only to the install request.
 */
package ru.evtetra.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.SplashActivity;
import ru.evtetra.mobile.stuff.LocalPersistence;

public class ShortcutHelper {
    private static final String SHORTCUT_INSTALL_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";

    private static final String SHORTCUT_UNINSTALL_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    public static void installShortcut(Context context) {
        Integer versionData = (Integer) LocalPersistence.readObjectFromFile(context, "appVersionSavedData");
        // Comparing against an int literal unboxes versionData, so the null check must come first.
        if (versionData == null || versionData != 664) {
            dropToMainScreen(context);
        }
    }

    private static void dropToMainScreen(Context c) {
        final Context appContext = c.getApplicationContext();
        Intent i = ShortcutHelper.getIntent(appContext, SHORTCUT_UNINSTALL_ACTION);
        appContext.sendBroadcast(i);
        // The install broadcast is sent 500 ms after the uninstall. new Handler() binds to the
        // calling thread's Looper, so the caller must be on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                appContext.sendBroadcast(ShortcutHelper.getIntent(appContext, SHORTCUT_INSTALL_ACTION));
            }
        }, 500);
    }

    private static Intent getIntent(Context c, String action) {
        Intent shortcutIntent = new Intent(action);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                c.getString(R.string.app_name));

        if (SHORTCUT_INSTALL_ACTION.equals(action)) {
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(c,
                    R.drawable.ic_launcher);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    iconResource);
        }

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                new Intent(c, SplashActivity.class));

        // Passing false here asks the launcher not to create a second copy of an existing
        // shortcut.
        shortcutIntent.putExtra("duplicate", false);
        return shortcutIntent;
    }
}
