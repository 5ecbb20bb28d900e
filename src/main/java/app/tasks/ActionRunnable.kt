/*
 * Packs many unrelated small jobs into one Runnable. The integer kind picks a branch in run(), and
 * target is cast to the type that branch expects. Branches range from building emoji font metadata
 * and reporting it to a loader's callback, through saving a queue, user id or keys to storage, to
 * sending connectivity types to a Flutter sink and recreating an Activity. Several branches lock
 * the target's own objects before reading or resetting its state. Any kind outside 0 to 24 falls
 * through to the Activity-recreate path.
 */
package app.tasks

import emoji.FontMetadataLoader

import android.app.Activity
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import android.os.Trace

import androidx.lifecycle.J_2
import androidx.lifecycle.n_2
import androidx.lifecycle.w_2
import androidx.swiperefreshlayout.widget.l

import com.appsflyer.AFLogger
import com.google.firebase.messaging.K_2
import com.google.firebase.messaging.p_2
import com.google.firebase.messaging.y_2

import io.appmetrica.analytics.impl.m2
import io.appmetrica.analytics.impl.s1_2
import io.appmetrica.analytics.impl.w0_2
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformViewsController

import animation.AnimationController
import animview.AnimationView
import async.PairRunnable
import common.MultiHandler
import connectivity.ConnectivityReceiver
import emojimeta.MetadataReader
import executors.SerialTaskExecutor
import markers.EntryMarker
import metadata.KeyValues
import metadata.KeysMap
import metadata.MetadataStore
import navigation.DrawnReporter
import navigation.PendingBackAction
import prefqueue.PersistentQueue
import recreate.ActivityRecreateHelper
import recreate.RecreateTracker
import runnables.IndexedTask
import storage.BufferUtils
import toasts.ToastPresenter
import tracing.TraceLabels
import typeface.TypefaceCompatHolder
import work.WorkTask

import java.nio.MappedByteBuffer
import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicMarkableReference

import support.TextHelper
import support.UserDataStore

import ru.evtetra.mobile.SplashActivity

/**
 * Nothing checks kind against the type of target, so a wrong pairing shows up as a
 * ClassCastException inside run().
 */
class ActionRunnable(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {

    /**
     * This constructor always builds kind 6, whose branch reads the entry's key.
     */
    constructor(entry: Map.Entry<*, *>, marker: EntryMarker?) : this(6, entry)

    override fun run() {
        when (kind) {
            // Kind 0 only casts, so its one effect is a throw when target is not a TextHelper.
            0 -> target as TextHelper
            1 -> {
                val loader = target as FontMetadataLoader
                synchronized(loader.lock) {
                    // Returns before any font fetch when no callback is set. The same lock guards
                    // the later reads of callback.
                    if (loader.callback == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.retrieveFontInfo()
                    val resultCode = fontInfo.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {}
                    }
                    // Every non-zero code, 2 included, throws here, and the outer catch turns it
                    // into onFailed.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadata = try {
                        // This outer section is closed by the finally after metadata is built.
                        // Each inner section closes in its own finally, so every beginSection is
                        // matched even when a step throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = loader.context
                        val fonts = arrayOf(fontInfo)
                        Trace.beginSection(TraceLabels.sectionName("TypefaceCompat.createFromFontInfo"))
                        val typeface = try {
                            TypefaceCompatHolder.IMPL.createFromFontInfo(context, fonts, 0)
                        } finally {
                            Trace.endSection()
                        }
                        // A null mapped buffer and a null typeface both fail with the same
                        // exception, before any metadata is read.
                        val buffer: MappedByteBuffer? = BufferUtils.mapFile(loader.context, fontInfo.uri)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            // The object built here from the typeface and the parsed buffer
                            // becomes the value of metadata.
                            y_2(typeface, MetadataReader.read(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The safe call skips notification if callback became null after the first
                    // check. cleanUp runs outside the lock on both the success and the failure
                    // path.
                    synchronized(loader.lock) {
                        loader.callback?.onLoaded(metadata)
                    }
                    loader.cleanUp()
                } catch (e: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.onFailed(e)
                    }
                    loader.cleanUp()
                }
            }
            2 -> (target as MethodChannel.Result).notImplemented()
            3 -> {
                val task = target as WorkTask
                // The task is wrapped as IndexedTask kind 9 and run on its own executor, which
                // must be a SerialTaskExecutor.
                val runnable = IndexedTask(9, task)
                (task.executor as SerialTaskExecutor).execute(runnable)
            }
            4 -> {
                val owner = target as J_2
                val resumed = owner.b
                val registry: w_2 = owner.f
                // ON_PAUSE fires only when field b is 0, and it records that pause in c.
                if (resumed == 0) {
                    owner.c = true
                    registry.e(n_2.ON_PAUSE)
                }
                // ON_STOP needs a equal to 0 and c already set, so a stop is dispatched only after
                // a pause has been recorded. Setting d then marks the stop.
                if (owner.a == 0 && owner.c) {
                    registry.e(n_2.ON_STOP)
                    owner.d = true
                }
            }
            5 -> (target as l).reset()
            6 -> {
                val subscriber = ((target as Map.Entry<*, *>).key as p_2).a
                // e.m() runs only when b() returns true.
                if (subscriber.b()) {
                    subscriber.e.m()
                }
            }
            7 -> {
                val receiver = target as ConnectivityReceiver
                val sink = receiver.events
                // Looks up the capabilities of the currently active network and sends the types
                // MultiHandler derives from them through the receiver's sink.
                val manager = receiver.checker.manager as ConnectivityManager
                sink.success(MultiHandler.connectivityTypes(manager.getNetworkCapabilities(manager.activeNetwork)))
            }
            8 -> AFLogger.b(target as Function1<*, *>)
            9 -> (target as PersistentQueue).let { queue ->
                synchronized(queue.items as ArrayDeque<*>) {
                    val editor = (queue.prefs as SharedPreferences).edit()
                    val key = queue.key as String
                    val builder = StringBuilder()
                    for (item in queue.items as ArrayDeque<*>) {
                        // A separator follows every item. With items "a" and "b" and separator
                        // ",", the stored string is "a,b,".
                        builder.append(item as String)
                        builder.append(queue.separator as String)
                    }
                    // apply() updates the preferences in memory right away and writes to disk in
                    // the background, so run() does not wait on disk.
                    editor.putString(key, builder.toString()).apply()
                }
            }
            10 -> {
                val message = target as K_2
                message.a.action
                message.b.d(null)
            }
            11 -> (target as SplashActivity).navigateToMain()
            12 -> (target as DrawnReporter).let { reporter ->
                reporter.ClientReadyHandler?.let { runnable ->
                    runnable.run()
                    // The handler is cleared after it runs, so later kind 12 runs on the same
                    // reporter find null and do nothing.
                    reporter.ClientReadyHandler = null
                }
            }
            13 -> PendingBackAction.execute(target as PendingBackAction)
            // Kinds 13 to 19 each pass the target to a single method of its own type.
            14 -> (target as io.appmetrica.analytics.impl.e_2).a()
            15 -> m2.a(target as m2)
            16 -> (target as s1_2).e()
            17 -> s1_2.a(target as Array<Any?>)
            18 -> (target as w0_2).o()
            19 -> PlatformViewsController.b(target as PlatformViewsController)
            20 -> (target as UserDataStore).let { g ->
                val userId = g.userId as AtomicMarkableReference<Any?>
                var reference: String? = null
                // The id is copied and its mark cleared in one locked step. Concurrent runs
                // therefore write a given change at most once, and the write itself happens
                // outside the lock.
                val isUpdated = synchronized(userId) {
                    if (userId.isMarked) {
                        reference = userId.reference as String?
                        userId.set(reference, false)
                        true
                    } else {
                        false
                    }
                }
                // A marked id that was set to null is written as null.
                if (isUpdated) (g.metadataStore as MetadataStore).writeUserId(g.sessionId as String, reference)
            }
            21 -> {
                val keysMap = target as KeysMap
                // It is emptied before the snapshot, so a check of queuedTask made while the copy
                // is in progress already sees no task pending.
                keysMap.queuedTask.set(null)
                var map: Map<String, String>? = null
                synchronized(keysMap) {
                    if (keysMap.keys.isMarked) {
                        val keyValues = keysMap.keys.reference as KeyValues
                        synchronized(keyValues) {
                            // The copy is taken under the KeyValues monitor, so the write below
                            // works on a fixed snapshot after both locks are released.
                            map = Collections.unmodifiableMap(HashMap(keyValues.keyMap))
                        }
                        // The mark is cleared and the same reference is kept, so the next change
                        // must set the mark again before another write happens.
                        keysMap.keys.set(keysMap.keys.reference as KeyValues, false)
                    }
                }
                // If the keys reference was unmarked, map stays null and nothing is written.
                if (map != null) {
                    val owner = keysMap.owner
                    (owner.metadataStore as MetadataStore).writeKeys(owner.sessionId as String, map, keysMap.isInternal)
                }
            }
            22 -> {
                val view = target as AnimationView
                try {
                    // Any Exception from refresh is swallowed inside run().
                    view.refresh()
                } catch (ignored: Exception) {
                }
            }
            23 -> {
                val controller = target as AnimationController
                // A disposed controller or a null view skips drawing. Exceptions from redraw or
                // invalidate are swallowed.
                if (!controller.disposed) {
                    val view = controller.view
                    if (view != null) {
                        try {
                            view.redraw()
                            controller.view.invalidate()
                        } catch (ignored: Exception) {
                        }
                    }
                }
            }
            // show() runs only when toast is non-null.
            24 -> (target as ToastPresenter).toast?.show()
            else -> {
                // Every unmatched kind, negative ones and values above 24 included, ends here. An
                // activity that is already finishing is left alone.
                val activity = target as Activity
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    // API 28 and up always use the plain recreate().
                    if (sdk >= 28) {
                        activity.recreate()
                    } else {
                        // API 26 and 27 relaunch through the activity thread; any failure falls back to recreate()
                        val needsRelaunch = sdk == 26 || sdk == 27
                        val relaunchMethod = ActivityRecreateHelper.relaunchMethod
                        // Example: on sdk 25 needsRelaunch is false, so only a stop method is
                        // needed, and recreate() runs inside the tracked section. On sdk 27 with a
                        // null relaunchMethod, the whole condition fails and control goes straight
                        // to the recreate() at the end.
                        if ((!needsRelaunch || relaunchMethod != null) &&
                            (ActivityRecreateHelper.legacyStopMethod != null || ActivityRecreateHelper.stopMethod != null)) {
                            try {
                                val token = ActivityRecreateHelper.tokenField.get(activity)
                                // A null token or a null activity thread falls through to the
                                // plain recreate().
                                if (token != null) {
                                    val activityThread = ActivityRecreateHelper.mainThreadField.get(activity)
                                    if (activityThread != null) {
                                        val application = activity.application
                                        val tracker = RecreateTracker(activity)
                                        // The tracker is registered before any relaunch. The kind
                                        // 20 post comes first, and the kind 21 post in the finally
                                        // is queued after it on the same handler even when invoke
                                        // throws.
                                        application.registerActivityLifecycleCallbacks(tracker)
                                        val mainHandler = ActivityRecreateHelper.mainHandler
                                        mainHandler.post(PairRunnable(tracker, 20, token))
                                        try {
                                            if (needsRelaunch) {
                                                // The nine arguments are passed by position. A
                                                // mismatch makes invoke throw, which still posts
                                                // kind 21, is caught below and ends in recreate().
                                                relaunchMethod.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            mainHandler.post(PairRunnable(application, 21, tracker))
                                        }
                                        // The final recreate() is skipped only when the reflective
                                        // path finished without throwing.
                                        return
                                    }
                                }
                            } catch (ignored: Throwable) {
                            }
                        }
                        activity.recreate()
                    }
                }
            }
        }
    }

}
