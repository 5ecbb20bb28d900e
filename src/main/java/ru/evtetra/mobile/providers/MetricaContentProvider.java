/*
 * Exposes the library's MetricaContentProvider under this app's package without adding behaviour.
 */
package ru.evtetra.mobile.providers;

public class MetricaContentProvider extends com.yandex.metrica.MetricaContentProvider { }
