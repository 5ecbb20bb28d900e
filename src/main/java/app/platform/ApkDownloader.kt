/*
 * Downloads a file over HTTP to a local path while publishing progress through volatile fields,
 * main-thread posts and persisted preferences. startDownload claims the single-run flag, resets
 * the in-memory state, records a "downloading" entry and queues a task on the single-thread
 * executor. download streams the response into the file in 16 KB chunks, throttling progress saves
 * and posts to one per 500 ms, and throws on a non-2xx status or an empty result.
 */
package app.platform

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.dispatch.SwitchRunnable
import io.flutter.plugin.common.EventChannel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The fields below are shared between the caller's thread, the executor thread and the main
 * thread, hence the volatile markers.
 */
object ApkDownloader {
    @kotlin.jvm.Volatile
    var status: String = "idle"

    @kotlin.jvm.Volatile
    var downloadedBytes: Long = 0L

    /**
     * -1 means the size is unknown until a Content-Length arrives or the download ends.
     */
    @kotlin.jvm.Volatile
    var totalBytes: Long = -1L

    @kotlin.jvm.Volatile
    var pendingPath: String? = null

    @kotlin.jvm.Volatile
    var pendingUrl: String? = null

    @kotlin.jvm.Volatile
    var pendingError: String? = null

    var eventSink: EventChannel.EventSink? = null
    /**
     * A single thread runs queued tasks one at a time in submission order.
     */
    val downloadExecutor = Executors.newSingleThreadExecutor()
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Guards startDownload so a second call returns false while this flag is true.
     */
    val running = AtomicBoolean(false)

    @Throws(IOException::class)
    fun download(context: Context, url: String, path: String) {
        val file = File(path)
        file.parentFile?.mkdirs()
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
        connection.connectTimeout = 30000
        connection.readTimeout = 30000
        connection.instanceFollowRedirects = true
        connection.setRequestProperty("Accept", "application/vnd.android.package-archive,*/*")
        connection.connect()
        val responseCode = connection.responseCode
        // Any status outside 200–299 fails, e.g. 304 or 404 throws "HTTP 304" or "HTTP 404".
        if (200 > responseCode || responseCode >= 300) {
            throw IllegalStateException("HTTP $responseCode")
        }
        val contentLength = connection.contentLengthLong
        // contentLengthLong is -1 when the header is absent, so totalBytes stays -1 in that case.
        if (contentLength > 0L) {
            totalBytes = contentLength
        }
        connection.inputStream.use { input ->
            FileOutputStream(file).use { output ->
                val buffer = ByteArray(16384)
                var received = 0L
                // Starting at 0 makes the first chunk always report, since the current time minus
                // 0 exceeds 500.
                var lastReport = 0L
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    output.write(buffer, 0, read)
                    received += read.toLong()
                    downloadedBytes = received
                    val now = System.currentTimeMillis()
                    // Persist and report progress at most every 500 ms.
                    if (now - lastReport >= 500L) {
                        // Passing null for an unknown total makes savePendingState drop the stored
                        // total key.
                        savePendingState(context, path, url, "downloading", received, if (totalBytes > 0L) totalBytes else null)
                        val total = if (totalBytes > 0L) totalBytes else -1L
                        mainHandler.post(ProgressRunnable(received, total))
                        lastReport = now
                    }
                }
                output.flush()
                downloadedBytes = received
                // With no Content-Length, the final byte count becomes the total, e.g. 1,048,576
                // received gives totalBytes 1,048,576.
                if (totalBytes <= 0L) {
                    totalBytes = received
                }
            }
        }
        } finally {
            connection.errorStream?.close()
            connection.disconnect()
        }
        // Runs after the connection is closed; a zero-length file counts as failure even with a
        // 2xx status.
        if (!file.exists() || file.length() <= 0L) throw IllegalStateException("Downloaded APK is empty")
    }

    fun savePendingState(context: Context, path: String, url: String, status: String, received: Long, total: Long?) {
        // The "flutter." key prefix in this preferences file matches how Flutter's
        // shared_preferences plugin names its entries; mode 0 is MODE_PRIVATE.
        val editor = context.getSharedPreferences("FlutterSharedPreferences", 0).edit()
        editor.putString("flutter.update_apk_pending_path", path)
        editor.putString("flutter.update_apk_pending_url", url)
        editor.putString("flutter.update_apk_pending_status", status)
        editor.putLong("flutter.update_apk_pending_received", received)
        // Removing the key rather than leaving it prevents a total from an earlier download from
        // surviving.
        if (total != null && total > 0L) {
            editor.putLong("flutter.update_apk_pending_total", total)
        } else {
            editor.remove("flutter.update_apk_pending_total")
        }
        editor.apply()
    }

    fun startDownload(context: Context, url: String, path: String): Boolean {
        // Atomically claims the run, so only one of two concurrent callers gets true.
        if (!running.compareAndSet(false, true)) return false

        status = "downloading"
        downloadedBytes = 0L
        totalBytes = -1L
        pendingPath = path
        pendingUrl = url
        pendingError = null
        // Persisted before the task is queued, so a stored entry exists even before the first
        // chunk arrives.
        savePendingState(context, path, url, "downloading", 0L, null)

        downloadExecutor.execute(SwitchRunnable(context, url, path, 8))

        return true
    }
}
