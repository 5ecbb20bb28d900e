/*
 * Runs one of many small callbacks chosen by kind, with target as the object acted on and payload
 * as its argument, such as a result value, a provider, a Runnable or an exception. Several
 * branches complete pending results: a Flutter MethodChannel.Result, a CallFuture or a TaskSource.
 * Kind 16 marks a changed user id and hands ActionRunnable kind 20 to the disk-write worker, which
 * copies the id, clears the mark and persists it. Kinds outside 0 to 27 fall through to applying
 * params to an AnimationController.
 */
package app.tasks

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.StrictMode

import androidx.fragment.app.J_2
import androidx.profileinstaller.ProfileInstallerInitializer

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.t_2

import navigation.BackDispatcher
import navigation.ComponentHost

import crash.CrashController
import crash.FlagStore

import io.appmetrica.analytics.billinginterface.internal.ProductInfo
import io.appmetrica.analytics.idsync.impl.p_2
import io.appmetrica.analytics.idsync.internal.model.RequestConfig
import io.appmetrica.analytics.impl.J0_2
import io.appmetrica.analytics.impl.Kb
import io.appmetrica.analytics.impl.V_2
import io.appmetrica.analytics.impl.jd
import io.appmetrica.analytics.impl.mg
import io.appmetrica.analytics.impl.ng
import io.appmetrica.analytics.impl.xg
import io.appmetrica.analytics.plugins.PluginErrorDetails
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import io.flutter.plugins.webviewflutter.JavaScriptChannel

import app.callbacks.MainThreadResult

import animation.AnimationController
import async.TaskSource
import common.MultiHandler
import components.LateProvider
import components.LazyValueSet
import connectivity.ConnectivityReceiver
import futures.BaseFuture
import inject.ComponentProvider
import metadata.KeyValues
import profiles.AsyncHandler
import profiles.InstallRunnable
import serial.OrderedExecutor
import threads.CallFuture
import threads.ThreadSettings
import workers.CrashWorkers

import java.util.ArrayList
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicMarkableReference

import support.TextHelper

import ru.evtetra.mobile.MainActivity

/**
 * Nothing checks kind against the types of target and payload, so a mismatch appears as a
 * ClassCastException inside run().
 */
class DispatchRunnable(@JvmField val target: Any?, @JvmField val kind: Int, @JvmField val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as TextHelper)._applyConstraintsConfig(payload as Typeface)
            1 -> (target as MainThreadResult).delegate.success(payload)
            // Passing false tells JobScheduler that the job does not need to be rescheduled.
            2 -> (target as JobInfoSchedulerService).jobFinished(payload as JobParameters, false)
            3 -> {
                val provider = target as LateProvider
                val value = payload as ComponentProvider
                // provide may succeed only once. Any delegate other than UNSET throws before any
                // state changes.
                if (provider.delegate !== LateProvider.UNSET) throw IllegalStateException("provide() can be called only once.")
                // The handler is taken and cleared, and the delegate is set, under the provider's
                // monitor. onProvided is called after the lock is released.
                val handler = synchronized(provider) {
                    val pending = provider.handler
                    provider.handler = null
                    provider.delegate = value
                    pending
                }
                handler.onProvided(value)
            }
            4 -> {
                val set = target as LazyValueSet
                val provider = payload as ComponentProvider
                synchronized(set) {
                    // Once values exists, providers are resolved at once with get(). Until then
                    // they wait in pending. Both paths run under the set's monitor.
                    if (set.values != null) {
                        set.values.add(provider.get())
                    } else {
                        set.pending.add(provider)
                    }
                }
            }
            5 -> {
                val settings = target as ThreadSettings
                // The priority, and the StrictMode policy when one is set, apply to the current
                // thread before payload runs. Neither is restored afterwards.
                android.os.Process.setThreadPriority(settings.priority)
                val strictMode = settings.policy
                if (strictMode != null) {
                    StrictMode.setThreadPolicy(strictMode)
                }
                (payload as Runnable).run()
            }
            6 -> {
                val callable = target as Callable<*>
                val completer = payload as MultiHandler
                try {
                    val v = callable.call()
                    val future = completer.future as CallFuture
                    // Null results are stored as NULL_RESULT because null in the future means not
                    // yet completed. The compare-and-set from null succeeds only once, so complete
                    // runs at most once.
                    val value = v ?: BaseFuture.NULL_RESULT
                    if (BaseFuture.HELPER.compareAndSetValue(future, null, value)) {
                        BaseFuture.complete(future)
                    }
                } catch (e: Exception) {
                    // Only Exception reaches setException. Other Throwables leave run().
                    completer.setException(e)
                }
            }
            7 -> (target as ConnectivityReceiver).events.success(payload as ArrayList<*>)
            8 -> (target as com.google.firebase.messaging.k_2).a(payload as Intent)
            9 -> {
                val source = payload as TaskSource
                val task = target as t_2
                try {
                    // The source gets either the result of a() or the Exception it threw.
                    source.setResult(task.a())
                } catch (e: Exception) {
                    source.setError(e)
                }
            }
            10 -> {
                val pending = MainActivity.pendingPayload
                val strictMode = payload as LinkedHashMap<*, *>
                // Kind 10 sends the payload map as the call's success value.
                run {
                    (target as MethodChannel.Result).success(strictMode)
                }
            }
            11 -> {
                val strictMode = (payload as java.lang.Exception).message
                // The exception message, which may be null, is reported under this code with no
                // details.
                run {
                    (target as MethodChannel.Result).error("ADVERTISING_IDS_ERROR", strictMode, null)
                }
            }
            12 -> {
                val fragmentHost = target as J_2
                val pending = payload as BackDispatcher
                ComponentHost.`_access$addObserverForBackInvoker`(fragmentHost, pending)
            }
            13 -> {
                val initializer = target as ProfileInstallerInitializer
                // On API 28 and up the handler comes from AsyncHandler.create; below that, a plain
                // main-looper Handler is used.
                val handler = if (Build.VERSION.SDK_INT >= 28) AsyncHandler.create(Looper.getMainLooper())
                        else Handler(Looper.getMainLooper())
                // Math.max(1000, 1) is always 1000, so nextInt lies in 0 to 999 and the delay lies
                // in 5000 to 5999 ms. For example, 250 gives 5250 ms.
                val nextInt = Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(InstallRunnable(payload as Context, 0), (nextInt + 5000).toLong())
            }
            14 -> io.appmetrica.analytics.billing.impl.j_2.a(
                    target as io.appmetrica.analytics.billing.impl.j_2, payload as ProductInfo)
            15 -> (target as FlagStore).aproductDetailsResponse(payload as String, false)
            16 -> {
                val controller = target as CrashController
                val string = payload as String
                val userData = controller.core.userData
                // The id is passed through KeyValues.sanitize with 1024 before it is compared.
                val sanitized = KeyValues.sanitize(1024, string)
                val userId = userData.userId as AtomicMarkableReference<Any?>
                synchronized(userId) {
                    val current = userId.reference as String?
                    val unchanged = if (sanitized == null) current == null else sanitized == current
                    if (unchanged) return
                    // The mark set here is what the kind 20 task checks before it writes, and that
                    // task clears it.
                    userId.set(sanitized, true)
                }
                // The changed user id is written out by the disk-write worker
                (userData.workers as CrashWorkers).diskWrite.submit(ActionRunnable(20, userData))
            }
            // Kinds 17 to 24 each pass target and payload to one static method. Kind 24 passes
            // payload first.
            17 -> p_2.a(target as p_2, payload as RequestConfig)
            18 -> p_2.a(target as io.appmetrica.analytics.idsync.impl.y_2, payload as p_2)
            19 -> J0_2.a(target as J0_2, payload as PluginErrorDetails)
            20 -> Kb.a(target as Kb, payload as V_2)
            21 -> jd.a(target as jd, payload as ArrayList<*>)
            22 -> mg.a(target as ng, payload as xg)
            23 -> ng.b(target as xg, payload as Throwable)
            24 -> FlutterFirebaseCorePlugin.b(payload as TaskSource, target as String)
            25 -> {
                val latch = payload as CountDownLatch
                val intent = target as Intent
                run {
                    // The latch is passed on together with the intent. This branch itself never
                    // waits on it.
                    FlutterFirebaseMessagingBackgroundService.a(intent, latch)
                }
            }
            26 -> JavaScriptChannel.a((target as JavaScriptChannel), payload as String)
            27 -> {
                val runnable = payload as Runnable
                val executor = target as OrderedExecutor
                try {
                    runnable.run()
                } finally {
                    // runNext is in a finally, so the executor moves to its next task even when
                    // runnable throws. The exception still leaves run().
                    executor.runNext()
                }
            }
            else -> {
                val controller = target as AnimationController
                val map = payload as Map<*, *>
                // Params apply only to a live, unpaused controller whose view has non-zero width
                // and height. Otherwise the map is dropped.
                if (!controller.disposed && controller.view != null && !controller.paused && controller.view.getWidth() > 0 && controller.view.getHeight() > 0) {
                    controller.applyParams(map)
                    // 0 is View.VISIBLE, so the view is shown once the params are applied.
                    controller.view.setVisibility(0)
                }
            }
        }
    }

}
