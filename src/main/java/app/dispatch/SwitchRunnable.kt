/*
 * Runs one deferred job chosen by an integer code. It unpacks three untyped argument slots by
 * casting them to the types that job expects, so one Runnable class can be posted to handlers and
 * executors for many unrelated jobs. Whoever creates it must fill the slots in the order the
 * chosen branch reads them; otherwise a ClassCastException is thrown when the job runs, not when
 * the object is built. Code 8 posts progress and result events to a stored handler, and code 9
 * posts its reply to the main looper. Any code not matched, including negatives and values above
 * 17, goes to the last branch.
 */
package app.dispatch

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.fragment.app.A0_2
import androidx.fragment.app.o0_2
import androidx.fragment.app.v0_2

import com.appsflyer.internal.AFa1uSDK
import com.appsflyer.internal.AFd1uSDK
import com.appsflyer.internal.AFi1aSDK
import com.appsflyer.internal.AFj1rSDK

import io.appmetrica.analytics.AppMetricaConfig
import io.appmetrica.analytics.AppMetricaLibraryAdapterConfig
import io.appmetrica.analytics.impl.J0_2
import io.appmetrica.analytics.impl.b0_2
import io.appmetrica.analytics.impl.s1_2
import io.appmetrica.analytics.plugins.PluginErrorDetails
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi

import java.util.LinkedHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor

import fontconfig.DefaultConfigFactory
import fontload.BackgroundFontLoader
import callbacks.LoaderCallback
import futures.CompletionSource
import firebase.AppHandle

import app.tasks.DispatchRunnable
import app.platform.ApkDownloader
import app.platform.DownloadEvent
import app.platform.ProgressUpdate

import ru.evtetra.mobile.MainActivity

/**
 * Runs one of several deferred tasks; [type] selects the task and
 * [first], [second] and [third] hold its arguments.
 */
class SwitchRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val loader = first as BackgroundFontLoader
                val callback = second as LoaderCallback
                val executor = third as ThreadPoolExecutor
                try {
                    // A null config from the factory is turned into an exception so it takes the
                    // same failure path as any other error: the callback gets onFailed and the
                    // executor is shut down.
                    val config = DefaultConfigFactory.create(loader.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val metadataLoader = config.metadataLoader as FontMetadataLoader
                    // The executor is stored on the metadata loader while holding the loader's own
                    // lock, and before load is requested.
                    synchronized(metadataLoader.lock) {
                        metadataLoader.executor = executor
                    }
                    config.metadataLoader.load(MetadataLoadCallback(callback, executor))
                } catch (e: Throwable) {
                    callback.onFailed(e)
                    executor.shutdown()
                }
            }
            1 -> {
                val container = first as ViewGroup
                val effect = third as androidx.fragment.app.d_2
                // The pending view transition on the container is ended before the effect is
                // passed on.
                container.endViewTransition(second as View?)
                effect.c.a.c(effect)
            }
            2 -> {
                val effect = third as androidx.fragment.app.l
                val inFragment = (first as A0_2).c
                val outFragment = (second as A0_2).c
                val isPop = effect.o
                val sharedElements = effect.n
                val impl = o0_2.a
                // On a pop the outgoing fragment's enter-transition callback is used, otherwise
                // the incoming fragment's; a null callback skips the notification.
                val callback = if (isPop) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
                // Keys and values are copied into new lists, read from the same map, so the
                // callback gets snapshots in matching order.
                callback?.onSharedElementEnd(ArrayList(sharedElements.keys), ArrayList(sharedElements.values), null)
            }
            3 -> {
                val epicenter = third as Rect
                v0_2.g(second as View?, epicenter)
            }
            4 -> AFa1uSDK.c(first as AFa1uSDK, second as Context?, third as Intent?)
            5 -> AFd1uSDK.a(first as AFd1uSDK, second as Throwable?, third as String?)
            6 -> AFj1rSDK.d(first as AFj1rSDK, second as AFi1aSDK?, third as Runnable?)
            7 -> {
                val intent = second as Intent?
                val completion = third as CompletionSource
                val service = first as com.google.firebase.messaging.g_2
                try {
                    service.handleIntent(intent)
                } finally {
                    completion.complete(null)
                }
            }
            8 -> {
                val context = first as Context
                val source = second as String
                val target = third as String
                try {
                    // If download throws an Exception, none of the completion steps below run and
                    // the error branch reports instead.
                    ApkDownloader.download(context, source, target)
                    ApkDownloader.status = "complete"
                    ApkDownloader.persistState(
                        context, target, source, "ready", ApkDownloader.downloadedBytes,
                        if (ApkDownloader.totalBytes > 0L) ApkDownloader.totalBytes else ApkDownloader.downloadedBytes
                    )
                    val downloaded = ApkDownloader.downloadedBytes
                    // When the total size is unknown (zero or less), the downloaded count is used
                    // as the total: 5,000,000 bytes downloaded with total 0 is saved and reported
                    // as 5,000,000 of 5,000,000.
                    val total = if (ApkDownloader.totalBytes > 0L) ApkDownloader.totalBytes else ApkDownloader.downloadedBytes
                    val handler = ApkDownloader.mainHandler
                    handler.post(ProgressUpdate(downloaded, total))
                    // Both posts go to the same handler, so the progress update is delivered
                    // before the completion event.
                    handler.post(DownloadEvent(target, 0))
                } catch (e: Exception) {
                    e.message
                    ApkDownloader.status = "error"
                    ApkDownloader.errorMessage = e.message
                    val message = e.message ?: "Download failed"
                    // A null message is replaced with fixed text; this event carries code 1, while
                    // the success path posts code 0.
                    ApkDownloader.mainHandler.post(DownloadEvent(message, 1))
                } finally {
                    // The in-progress flag is cleared on every outcome, including an Error that
                    // escapes the catch.
                    ApkDownloader.inProgress.set(false)
                }
            }
            9 -> {
                val activity = first as MainActivity
                val executor = second as ExecutorService
                val result = third as MethodChannel.Result
                try {
                    // LinkedHashMap keeps insertion order, so the gaid entries come before the
                    // oaid entries in the result.
                    val map = LinkedHashMap<String, Any?>()
                    val gaid = activity.readGaid()
                    // A null or blank id is left out of the map, but its status key is always
                    // written, so the status is present even when the id is absent.
                    gaid.id?.takeIf { !it.isBlank() }?.let { map["gaid"] = it }
                    map["gaid_status"] = gaid.status
                    val oaid = activity.readOaid()
                    oaid.id?.takeIf { !it.isBlank() }?.let { map["oaid"] = it }
                    map["oaid_status"] = oaid.status
                    // The reply, with code 10 for the map or code 11 for the exception, is posted
                    // to the main looper because a Flutter MethodChannel result is answered on the
                    // platform main thread, not on this worker.
                    Handler(Looper.getMainLooper()).post(DispatchRunnable(result, 10, map))
                } catch (e: Exception) {
                    Handler(Looper.getMainLooper()).post(DispatchRunnable(result, 11, e))
                } finally {
                    // The executor passed in is shut down after this single task, whether reading
                    // succeeded or not.
                    executor.shutdown()
                }
            }
            // From here on, each code only casts its three slots and forwards them in order to a
            // single call.
            10 -> J0_2.a(first as J0_2, second as PluginErrorDetails?, third as String?)
            11 -> b0_2.a(first as b0_2, second as Context?, third as AppMetricaLibraryAdapterConfig?)
            12 -> (first as s1_2).b(second as Context?, third as AppMetricaConfig?)
            13 -> FlutterFirebaseCorePlugin.d(
                first as AppHandle?, second as CompletionSource?, third as FlutterFirebaseCorePlugin?
            )
            14 -> WebViewClientProxyApi.WebViewClientCompatImpl.p(
                first as WebViewClientProxyApi.WebViewClientCompatImpl,
                second as WebView?, third as ClientCertRequest?
            )
            15 -> WebViewClientProxyApi.WebViewClientCompatImpl.A(
                first as WebViewClientProxyApi.WebViewClientCompatImpl,
                second as WebView?, third as WebResourceRequest?
            )
            16 -> WebViewClientProxyApi.WebViewClientImpl.s(
                first as WebViewClientProxyApi.WebViewClientImpl,
                second as WebView?, third as WebResourceRequest?
            )
            17 -> WebViewClientProxyApi.WebViewClientImpl.j(
                first as WebViewClientProxyApi.WebViewClientImpl,
                second as WebView?, third as ClientCertRequest?
            )
            else -> FlutterFirebaseCrashlyticsPlugin.c(
                first as AppHandle?, second as FlutterFirebaseCrashlyticsPlugin?, third as CompletionSource?
            )
        }
    }
}
