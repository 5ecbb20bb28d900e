/*
 * Connects an `EventChannel` to the shared `ApkDownloader` state, setting or clearing its event
 * sink as Dart listeners subscribe and cancel.
 */
package app.platform

import io.flutter.plugin.common.EventChannel

/** EventChannel стрим прогресса загрузки APK. */
class DownloadProgressStreamHandler : EventChannel.StreamHandler {
    override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
        ApkDownloader.eventSink = sink
        // Если подписались посреди активной загрузки — сразу шлём актуальный прогресс.
        if (sink != null && ApkDownloader.status == "downloading") {
            val received = ApkDownloader.downloadedBytes
            val total = ApkDownloader.totalBytes
            // The counts are captured now and posted through `mainHandler`, so a listener that
            // joins mid-download gets the current progress right away.
            ApkDownloader.mainHandler.post { ApkDownloader.eventSink?.success(mapOf("received" to received, "total" to total)) }
        }
    }

    override fun onCancel(arguments: Any?) {
        ApkDownloader.eventSink = null
    }
}
