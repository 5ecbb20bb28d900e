// Stand-in for the Yandex Metrica SDK's internals (com.yandex.metrica), which no registry serves.
package com.yandex.metrica;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Counter's connection to the reporting service. No such service can be reached here: once
 * connected, the events are written to the log.
 */
class f {
    private final Context context;
    private Counter counter;
    private boolean connected;
    private final IMetricaService service = new IMetricaService() {
        @Override
        public void reportEvent(String name, int type, String value, Bundle configuration) {
            Log.i("Metrica", "event " + type + " " + name);
        }
    };

    f(Context context) {
        this.context = context;
    }

    void a(Counter counter) {
        this.counter = counter;
    }

    /** Connects, then hands over the events that waited for the connection. */
    void a() {
        connected = true;
        if (counter != null) counter.flushPendingEvents();
    }

    boolean c() {
        return connected;
    }

    void d() {
    }

    void e() {
    }

    IMetricaService g() {
        return connected ? service : null;
    }
}
