// Stand-in for the Yandex Metrica SDK's internals (its unnamed package), which no registry serves.
package unnamed;

import android.content.Context;
import android.content.Intent;

/** The intent that starts the SDK's reporting service (not on this build: starting it does nothing). */
public class ServiceIntents {
    public static Intent createServiceIntent(Context context) {
        return new Intent("com.yandex.metrica.IMetricaService").setPackage(context.getPackageName());
    }
}
