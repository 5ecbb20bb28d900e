/*
 * Routes Flutter method-channel calls to native Android work, with `channelKind` choosing which
 * set of method names this instance answers: 0 proxy lookup, 1 app, URL, share and APK handling, 2
 * launch notification data, 3 VPN detection, and any other value advertising identifiers. Each
 * branch reads named arguments from the `MethodCall`, hands the work to the activity or to
 * platform APIs, and replies through the `Result` with success, error or notImplemented. Most
 * branches turn an exception into an error code plus message, but a few reply false or a default
 * value instead. Only the advertising-ID branch leaves the calling thread: it gathers the IDs on a
 * worker and posts the reply back to the UI thread.
 */
package app.platform

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.tasks.Tasks
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import ru.evtetra.mobile.MainActivity
import z.M_2

/**
 * `channelKind` is fixed at construction and checked against 0 to 3 only, so every other value,
 * negatives included, ends up in the advertising-ID branch.
 */
class ChannelCallHandler(val activity: MainActivity, val channelKind: Int) : MethodChannel.MethodCallHandler {

    /**
     * The early `return` statements in some branches leave this whole method. They skip nothing,
     * because each branch is the last work done for its call.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (channelKind) {
            0 -> { // proxy channel
                when (call.method) {
                    "getSystemProxy" -> {
                        try {
                            val proxy = activity.getSystemProxyAddress()
                            result.success(proxy)
                        } catch (e: Exception) {
                            // The error details argument is always null here. The Dart side gets
                            // only the code and a message that embeds the exception text, which
                            // may itself read "null".
                            result.error("PROXY_ERROR", "Failed to get system proxy: ${e.message}", null)
                        }
                    }
                    else -> result.notImplemented()
                }
            }

            1 -> { // intent channel
                when (call.method) {
                    "isAppInstalled" -> {
                        try {
                            // A missing "packageName" key yields null and is reported as
                            // `INVALID_ARGUMENT`. It is not treated as a failed check.
                            val packageName = call.argument<String>("packageName")
                            if (packageName != null) {
                                val isInstalled = activity.isPackageInstalled(packageName)
                                result.success(isInstalled)
                            } else {
                                result.error("INVALID_ARGUMENT", "Package name is required", null)
                            }
                        } catch (e: Exception) {
                            result.error("APP_CHECK_ERROR", "Failed to check app: ${e.message}", null)
                        }
                    }

                    "launchAppWithUrl" -> {
                        try {
                            val packageName = call.argument<String>("packageName")
                            val url = call.argument<String>("url")
                            // Both arguments must be present. An empty string still passes this
                            // test and goes to the activity as is.
                            if (packageName != null && url != null) {
                                val success = activity.openUrlInPackage(packageName, url)
                                result.success(success)
                            } else {
                                result.error(
                                    "INVALID_ARGUMENT",
                                    "Package name and URL are required",
                                    null
                                )
                            }
                        } catch (e: Exception) {
                            result.error("LAUNCH_ERROR", "Failed to launch app: ${e.message}", null)
                        }
                    }

                    "canHandleUrl" -> {
                        try {
                            val url = call.argument<String>("url")
                            val packageName = call.argument<String>("packageName")

                            // Only the URL is required. `packageName` may stay null and is passed
                            // through, so the activity decides what a missing package means.
                            if (url != null) {
                                val canHandle = activity.canOpenUrlInPackage(url, packageName)
                                result.success(canHandle)
                            } else {
                                result.error("INVALID_ARGUMENT", "URL is required", null)
                            }
                        } catch (e: Exception) {
                            result.error("URL_CHECK_ERROR", "Failed to check URL: ${e.message}", null)
                        }
                    }

                    "getInstalledPackages" -> {
                        try {
                            val packages = activity.getInstalledApps()
                            result.success(packages)
                        } catch (e: Exception) {
                            result.error("PACKAGES_ERROR", "Failed to get installed packages: ${e.message}", null)
                        }
                    }

                    "launchChromeIntent" -> {
                        try {
                            val url = call.argument<String>("url")
                            // Here an empty URL is rejected just like a null one, which is
                            // stricter than the null-only check in `canHandleUrl`.
                            if (url != null && url.isNotEmpty()) {
                                val success = activity.launchIntentUri(url)
                                result.success(success)
                            } else {
                                result.error("INVALID_ARGUMENT", "URL is required", null)
                            }
                        } catch (e: Exception) {
                            result.error("INTENT_ERROR", "Failed to launch chrome intent: ${e.message}", null)
                        }
                    }

                    "launchViewUrl" -> {
                        try {
                            val url = call.argument<String>("url")
                            if (url != null && url.isNotEmpty()) {
                                var success = false
                                try {
                                    if (url.startsWith("intent://", ignoreCase = true)) {
                                        success = activity.launchIntentUri(url)
                                    } else {
                                        val intent = Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url))
                                        // `FLAG_ACTIVITY_NEW_TASK` makes the target open in its
                                        // own task rather than on this activity's back stack.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        activity.startActivity(intent)
                                        success = true
                                    }
                                } catch (e: android.content.ActivityNotFoundException) {
                                    // No handler for the URL: reported as false.
                                } catch (e: Exception) {
                                    // Launch failed: reported as false.
                                }
                                // Launch failures were swallowed above, so this replies false
                                // rather than an error. The outer catch only covers reading the
                                // arguments.
                                result.success(success)
                            } else {
                                result.error("INVALID_ARGUMENT", "URL is required", null)
                            }
                        } catch (e: Exception) {
                            result.error("LAUNCH_ERROR", "Failed to launch view url: ${e.message}", null)
                        }
                    }

                    "getDistributionStore" -> {
                        try {
                            // `getIdentifier` looks up the string resource by name at run time and
                            // returns 0 when the build does not bundle it. That case, like any
                            // exception, replies "site", so this method never returns an error.
                            val resId = activity.resources.getIdentifier(
                                "appsflyer_store", "string", activity.packageName
                            )
                            if (resId != 0) {
                                result.success(activity.getString(resId))
                            } else {
                                result.success("site")
                            }
                        } catch (e: Exception) {
                            result.success("site")
                        }
                    }

                    "launchExternalUrl" -> {
                        try {
                            val url = call.argument<String>("url")
                            if (url != null && url.isNotEmpty()) {
                                val success = activity.openUrl(url)
                                result.success(success)
                            } else {
                                result.error("INVALID_ARGUMENT", "URL is required", null)
                            }
                        } catch (e: Exception) {
                            result.error("INTENT_ERROR", "Failed to launch external URL: ${e.message}", null)
                        }
                    }

                    "launchShareIntent" -> {
                        try {
                            val text = call.argument<String>("text")
                            val title = call.argument<String>("subject")
                            if (text != null && text.isNotEmpty()) {
                                val success = activity.shareText(text, title)
                                result.success(success)
                            } else {
                                result.error("INVALID_ARGUMENT", "Text is required", null)
                            }
                        } catch (e: Exception) {
                            result.error("SHARE_ERROR", "Failed to launch share intent: ${e.message}", null)
                        }
                    }

                    "canInstallApk" -> {
                        // Before API 26 there is no per-app "install unknown apps" permission to
                        // query, so true is reported. From API 26 on, the package manager is asked
                        // for this app.
                        val canInstall = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.packageManager.canRequestPackageInstalls()
                        } else {
                            true
                        }
                        result.success(canInstall)
                    }

                    "requestInstallPermission" -> {
                        // The settings screen opens only on API 26 and above, and only while the
                        // permission is not yet granted. The reply is null straight away, without
                        // waiting for the user's choice, so callers must ask `canInstallApk` again
                        // afterwards.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                            !activity.packageManager.canRequestPackageInstalls()
                        ) {
                            try {
                                val intent = Intent(
                                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                    android.net.Uri.parse("package:${activity.packageName}")
                                )
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                // Settings screen unavailable: nothing to report.
                            }
                        }
                        result.success(null)
                    }

                    "getApkVersionCode" -> {
                        try {
                            val path = call.argument<String>("path")
                            if (path != null && path.isNotEmpty()) {
                                // The archive is parsed only if the file exists and is non-empty.
                                // A missing or empty file, like an archive the package manager
                                // cannot parse, leaves `appInfo` null and replies success(null)
                                // rather than an error.
                                val appInfo = if (File(path).let { it.exists() && it.length() > 0 }) {
                                    @Suppress("DEPRECATION")
                                    activity.packageManager.getPackageArchiveInfo(path, 0)
                                } else {
                                    null
                                }
                                val versionCode = appInfo?.let {
                                    // From API 28, `longVersionCode` is read. Older releases widen
                                    // the int `versionCode`, so an APK with versionCode 42 replies
                                    // 42 as a Long either way.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        it.longVersionCode
                                    } else {
                                        @Suppress("DEPRECATION")
                                        it.versionCode.toLong()
                                    }
                                }
                                result.success(versionCode)
                            } else {
                                result.error("INVALID_ARGUMENT", "Path is required", null)
                            }
                        } catch (e: Exception) {
                            result.error("APK_INFO_ERROR", "Failed to read APK versionCode: ${e.message}", null)
                        }
                    }

                    "installApk" -> {
                        try {
                            val path = call.argument<String>("path")
                            if (path != null && path.isNotEmpty()) {
                                val success = activity.installApk(path)
                                result.success(success)
                            } else {
                                result.error("INVALID_ARGUMENT", "Path is required", null)
                            }
                        } catch (e: Exception) {
                            result.error("INSTALL_ERROR", "Failed to install APK: ${e.message}", null)
                        }
                    }

                    "downloadApk" -> {
                        // Запускает загрузку APK в ApkDownloader.
                        try {
                            val url = call.argument<String>("url")
                            val path = call.argument<String>("path")
                            // Null and empty strings are both rejected. `return` exits
                            // `onMethodCall` before the download is attempted.
                            if (url.isNullOrEmpty() || path.isNullOrEmpty()) {
                                result.error("INVALID_ARGUMENT", "URL and path are required", null)
                                return
                            }
                            // The reply is whatever value `ApkDownloader.startDownload` returns.
                            // This handler adds no status of its own.
                            result.success(ApkDownloader.startDownload(activity.applicationContext, url, path))
                        } catch (e: Exception) {
                            result.error("DOWNLOAD_ERROR", "Failed to start APK download: ${e.message}", null)
                        }
                    }

                    "getApkDownloadState" -> {
                        // Снимок состояния загрузки из синглтона ApkDownloader.
                        result.success(
                            mapOf(
                                "status" to ApkDownloader.status,
                                "received" to ApkDownloader.downloadedBytes,
                                "total" to ApkDownloader.totalBytes,
                                "path" to ApkDownloader.pendingPath,
                                "url" to ApkDownloader.pendingUrl,
                                "error" to ApkDownloader.pendingError
                            )
                        )
                    }

                    else -> result.notImplemented()
                }
            }
            2 -> { // fcm channel
                when (call.method) {
                    "getLaunchFcmPayload" -> {
                        // The pending payload is consume-once: the first call gets it and clears
                        // it, so any later call replies null until something sets it again.
                        result.success(MainActivity.pendingPayload)
                        MainActivity.pendingPayload = null
                    }

                    "getLaunchFcmActionId" -> {
                        // The action id follows the same read-then-clear rule as the payload. A
                        // second call in a row replies null.
                        result.success(MainActivity.pendingActionId)
                        MainActivity.pendingActionId = null
                    }

                    "areNotificationsEnabled" -> {
                        result.success(M_2(activity).b.areNotificationsEnabled())
                    }

                    else -> result.notImplemented()
                }
            }
            3 -> { // VPN channel
                when (call.method) {
                    "isVpnConnected" -> {
                        try {
                            // The safe cast leaves `cm` null instead of throwing. In that case
                            // `connected` stays false and the call reports no VPN.
                            val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager
                            var connected = false
                            if (cm != null) {
                                val active = cm.activeNetwork
                                val activeCaps = active?.let { cm.getNetworkCapabilities(it) }
                                // The first pass checks only the current default network for
                                // `TRANSPORT_VPN`. All three values must be non-null for a match.
                                if (active != null && activeCaps != null && activeCaps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN)) {
                                    connected = true
                                }

                                // Check all networks for VPN transport if activeNetwork didn't indicate VPN.
                                if (!connected) {
                                    // The fallback scans every network the manager knows, so a VPN
                                    // that is not the active network is still found. The loop
                                    // stops at the first match.
                                    val networks = cm.allNetworks
                                    for (n in networks) {
                                        val caps = cm.getNetworkCapabilities(n)
                                        if (caps != null && caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN)) {
                                            connected = true
                                            break
                                        }
                                    }
                                }
                            }
                            result.success(connected)
                        } catch (e: Exception) {
                            // Any failure during the checks replies false instead of an error, so
                            // Dart cannot tell "no VPN" apart from "check failed".
                            result.success(false)
                        }
                    }
                    else -> result.notImplemented()
                }
            }
            else -> { // Advertising IDs (GAID + AppSetId)
                when (call.method) {
                    "getAdvertisingIds" -> {
                        // Each call creates its own single-thread executor. `getAdvertisingIdInfo`
                        // and `Tasks.await` both block and must not run on the main thread.
                        val executor = Executors.newSingleThreadExecutor()
                        executor.execute {
                            // Both statuses start as "unknown", and each step below overwrites
                            // them with a more specific value.
                            var gaid: String? = null
                            var gaidStatus = "unknown"
                            var appSetId: String? = null
                            var appSetStatus = "unknown"

                            // 1) GAID via Play Services Ads Identifier (fallback to Install Referrer if unavailable)
                            try {
                                val info = AdvertisingIdClient.getAdvertisingIdInfo(activity.applicationContext)
                                if (info != null) {
                                    // When limit-ad-tracking is on, the ID is withheld and the
                                    // status becomes "limited", which still leaves `gaid` null for
                                    // the fallback below.
                                    gaid = if (info.isLimitAdTrackingEnabled) null else info.id
                                    gaidStatus = if (info.isLimitAdTrackingEnabled) "limited" else "ok"
                                } else {
                                    gaidStatus = "error"
                                }
                            } catch (e: Exception) {
                                // A missing Play Services or an I/O failure maps to "unavailable".
                                // Every other exception maps to "error".
                                gaidStatus = if (e is IOException || e is GooglePlayServicesNotAvailableException) "unavailable" else "error"
                            }

                            // The install-referrer fallback runs whenever `gaid` is still null,
                            // including the limited case. For example, if limit-ad-tracking gives
                            // "limited" and the referrer returns a non-blank id, that id and its
                            // status replace both values.
                            if (gaid == null) {
                                    try {
                                        val irsResult = activity.getGaidFromInstallReferrer()
                                        // A blank id counts as no id. Then the referrer status is
                                        // kept only if it is one of the listed values, and any
                                        // other status becomes "install_referrer_failed",
                                        // replacing the earlier GAID status.
                                        if (!irsResult.id.isNullOrBlank()) {
                                            gaid = irsResult.id
                                            gaidStatus = irsResult.status
                                        } else {
                                            // If IRS returned a meaningful status (e.g. limited/unavailable), preserve it
                                            gaidStatus = when (irsResult.status) {
                                                "irs_limited" -> irsResult.status
                                                "play_store_unavailable" -> irsResult.status
                                                "irs_no_gaid", "irs_timeout" -> irsResult.status
                                                "irs_unsupported" -> irsResult.status
                                                "irs_provider_missing" -> irsResult.status
                                                else -> "install_referrer_failed"
                                            }
                                        }
                                    } catch (e: Exception) {
                                        if (gaidStatus == "unknown") {
                                            gaidStatus = "install_referrer_exception"
                                        }
                                    }
                            }

                            // 2) App Set ID via AppSet.getClient(context).
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                try {
                                    // App Set ID is requested only on API 29 and above. Older
                                    // devices get "unsupported_api" without any call.
                                    val client = AppSet.getClient(activity)
                                    val task = client.getAppSetIdInfo()
                                    val resultTimeout = runCatching {
                                        // The wait is capped at one second. A timeout becomes
                                        // null, while any other exception from the await, such as
                                        // a failed task, is rethrown to the outer catch and
                                        // reported as "error".
                                        Tasks.await(task, 1, TimeUnit.SECONDS)
                                    }.getOrElse { e ->
                                        if (e is TimeoutException) {
                                            null
                                        } else {
                                            throw e
                                        }
                                    }

                                    if (task.isSuccessful && resultTimeout != null) {
                                        appSetId = resultTimeout.id
                                        appSetStatus = "ok"
                                    } else {
                                        // A null result means the wait timed out, so the status is
                                        // "timeout". A non-null result from a task that was not
                                        // successful is "error".
                                        appSetStatus = resultTimeout?.let { "error" } ?: "timeout"
                                    }
                                } catch (e: Exception) {
                                    appSetStatus = "error"
                                }
                            } else {
                                appSetStatus = "unsupported_api"
                            }

                            // Null IDs are sent as null values under their keys, so Dart always
                            // receives all four keys.
                            val payload = mapOf(
                                "gaid" to gaid,
                                "gaid_status" to gaidStatus,
                                "appset_id" to appSetId,
                                "appset_status" to appSetStatus
                            )

                            // The reply is posted to the UI thread because Flutter's `Result` must
                            // be called on the platform main thread, not from this worker.
                            activity.runOnUiThread { result.success(payload) }

                            // The executor is shut down after the reply is posted, so its thread
                            // can end. Each call's executor is used for this one task only.
                            executor.shutdown()
                        }
                    }

                    "setAppsFlyerOaid" -> {
                        // Surrounding whitespace is trimmed first, so null, empty and
                        // whitespace-only values all fail with `INVALID_OAID`, and `return` skips
                        // the apply step.
                        val oaid = call.argument<String>("oaid")?.trim()
                        if (oaid.isNullOrBlank()) {
                            result.error("INVALID_OAID", "oaid is null or blank", null)
                            return
                        }
                        try {
                            MainActivity.applyOaidData(oaid)
                            result.success(true)
                        } catch (e: Exception) {
                            // The message is the exception's own message and may be null. The code
                            // `SET_OAID_ERROR` is what tells failures apart.
                            result.error("SET_OAID_ERROR", e.message, null)
                        }
                    }

                    else -> result.notImplemented()
                }
            }
        }
    }
}
