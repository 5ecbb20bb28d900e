// Stand-in for the Yandex Metrica SDK's internals (its unnamed package), which no registry serves.
package unnamed;

import android.util.Log;

/** A throwable's stack trace as text, after an optional message. */
public class StackTraces {
    public static String format(String message, Throwable error) {
        String trace = Log.getStackTraceString(error);
        return message == null ? trace : message + "\n" + trace;
    }
}
