// Stand-in for the Yandex Metrica SDK's internals (its unnamed package), which no registry serves.
package unnamed;

import android.content.Context;

/** What the app's manifest and preferences ask of crash reports and the first start. */
public class ContextChecks {
    public static boolean isCrashReportForced(Context context) {
        return false;
    }

    public static boolean isInitRequired(Context context) {
        return true;
    }
}
