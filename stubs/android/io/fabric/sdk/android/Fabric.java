// Stand-in for Fabric (io.fabric.sdk.android), which no registry serves.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Starts kits. The stand-in kits have nothing to start, so this only records them in the log.
 */
public class Fabric {
    private static Fabric instance;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        instance = new Fabric(kits);
        Log.i("Fabric", "kits " + Arrays.toString(kits));
        return instance;
    }
}
