// Stand-in for the Yandex Metrica SDK's internals (com.yandex.metrica), which no registry serves.
package com.yandex.metrica;

import android.app.Activity;

/** Tells whether the app came back from the background since an activity was paused. */
class a {
    private static boolean paused;

    static boolean a(Activity activity) {
        boolean cameBack = paused;
        paused = false;
        return cameBack;
    }

    static void b(Activity activity) {
        paused = true;
    }
}
