// Stand-in for the Yandex Metrica SDK's internals (com.yandex.metrica), which no registry serves.
package com.yandex.metrica;

import android.os.Bundle;

/** The reporting service that Counter sends its events to. */
public interface IMetricaService {
    void reportEvent(String name, int type, String value, Bundle configuration);
}
