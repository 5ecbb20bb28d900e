// Stand-in for the Yandex Metrica SDK's internals (its unnamed package), which no registry serves.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's preference files, named after the app's package. */
public class PreferencesProvider {
    public static SharedPreferences getPreferences(Context context, String suffix) {
        return context.getSharedPreferences(context.getPackageName() + suffix, Context.MODE_PRIVATE);
    }
}
