/*
 * Packs one deferred action and up to four arguments into a Runnable, so a caller can post it to a
 * Handler or executor and have the work run later on that thread. The type fixed at construction
 * selects the branch in run(). Each branch casts the argument fields to the types its action
 * needs, so the arguments must sit in the slots that branch reads. Most branches forward the
 * arguments to a single call. The event-scheduling branch (type 1) and the session-metadata branch
 * (type 13) carry their own logic. MainThreadResult builds type 0 to replay an error reply on the
 * main thread.
 */
package app.callbacks;

import app.backends.Backend;
import app.delivery.DeliveryBackend;
import app.metadata.MetadataStore;
import app.persistence.EventStore;
import app.runtime.TransportEvent;
import app.runtime.TransportTarget;
import app.scheduling.EventScheduler;
import app.scheduling.ScheduledTask;
import app.session.SessionMetadata;
import app.sync.Guard;
import app.transport.ScheduleCallback;
import app.util.CloseUtils;
import app.webkit.ResourceErrorCompat;

import android.content.Context;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.appsflyer.internal.AFd1zSDK;
import com.appsflyer.internal.AFj1rSDK;

import io.appmetrica.analytics.impl.D0_2;
import io.appmetrica.analytics.impl.J0_2;
import io.appmetrica.analytics.plugins.PluginErrorDetails;
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin;
import io.flutter.plugins.firebase.crashlytics.generated.RecordErrorRequest;
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

import kotlin.jvm.functions.Function1;

public final class DispatchTask implements Runnable {
    // Selects which action run() performs with the stored arguments.
    public final int type;
    /**
     * Argument slots whose meaning depends on type; second holds the object acted on, except for
     * type 14 and the default branch.
     */
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public DispatchTask(Object second, Object third, Object fourth, Object fifth, int type) {
        this.type = type;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    /**
     * Fixes type 14 and stores the two strings in third and fourth and the callback in second, the
     * order run() passes them to FlutterFirebaseCrashlyticsPlugin.b.
     */
    public DispatchTask(String third, String fourth, Function1 second, FlutterFirebaseCrashlyticsPlugin fifth) {
        this.type = 14;
        this.third = third;
        this.fourth = fourth;
        this.second = second;
        this.fifth = fifth;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            // Type 0 replays an error on the delegate of a MainThreadResult, with code, message
            // and details taken from third, fourth and fifth.
            case 0:
                ((MainThreadResult) this.second).delegate.error((String) this.third, (String) this.fourth, this.fifth);
                return;
            case 1:
                // Type 1 schedules an event: it resolves the target's backend by name and reports
                // the outcome through onScheduled, null on success and the exception otherwise.
                final TransportTarget target = (TransportTarget) this.third;
                String backendName = target.backendName;
                final ScheduleCallback callback = (ScheduleCallback) this.fourth;
                final TransportEvent event = (TransportEvent) this.fifth;
                final EventScheduler scheduler = (EventScheduler) this.second;
                scheduler.getClass();
                Logger logger = EventScheduler.LOGGER;
                try {
                    Backend backend = scheduler.backendRegistry.get(backendName);
                    // An unregistered backend is not thrown; it is logged and handed to the
                    // callback as an IllegalArgumentException with the same message.
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        callback.onScheduled(new IllegalArgumentException(message));
                    } else {
                        // The backend decorates the event before storage; the store work runs
                        // inside the guard through ScheduledTask, and success is reported only
                        // after runGuarded returns.
                        final TransportEvent decorated = ((DeliveryBackend) backend).decorate(event);
                        Guard guard = scheduler.guard;
                        ((EventStore) guard).runGuarded(new ScheduledTask(scheduler, target, decorated, 0));
                        callback.onScheduled(null);
                    }
                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    callback.onScheduled(e);
                    return;
                }
            // Types 2 to 12 each cast the four fields to the parameter types of one static helper
            // and call it; nothing is returned or caught here.
            case 2:
                AFj1rSDK.f((AFj1rSDK) this.second, (Context) this.third, (Runnable) this.fourth, (AFd1zSDK) this.fifth);
                return;
            case 3:
                D0_2.a((D0_2) this.second, (String) this.third, (String) this.fourth, (String) this.fifth);
                return;
            case 4:
                J0_2.a((J0_2) this.second, (String) this.third, (String) this.fourth, (PluginErrorDetails) this.fifth);
                return;
            case 5:
                WebViewClientProxyApi.WebViewClientCompatImpl.t((WebViewClientProxyApi.WebViewClientCompatImpl) this.second, (WebView) this.third, (Message) this.fourth, (Message) this.fifth);
                return;
            case 6:
                WebViewClientProxyApi.WebViewClientCompatImpl.h((WebViewClientProxyApi.WebViewClientCompatImpl) this.second, (WebView) this.third, (SslErrorHandler) this.fourth, (SslError) this.fifth);
                return;
            case 7:
                WebViewClientProxyApi.WebViewClientCompatImpl.u((WebViewClientProxyApi.WebViewClientCompatImpl) this.second, (WebView) this.third, (WebResourceRequest) this.fourth, (ResourceErrorCompat) this.fifth);
                return;
            case 8:
                WebViewClientProxyApi.WebViewClientCompatImpl.r((WebViewClientProxyApi.WebViewClientCompatImpl) this.second, (WebView) this.third, (WebResourceRequest) this.fourth, (WebResourceResponse) this.fifth);
                return;
            case 9:
                WebViewClientProxyApi.WebViewClientImpl.c((WebViewClientProxyApi.WebViewClientImpl) this.second, (WebView) this.third, (Message) this.fourth, (Message) this.fifth);
                return;
            case 10:
                WebViewClientProxyApi.WebViewClientImpl.n((WebViewClientProxyApi.WebViewClientImpl) this.second, (WebView) this.third, (SslErrorHandler) this.fourth, (SslError) this.fifth);
                return;
            case 11:
                WebViewClientProxyApi.WebViewClientImpl.r((WebViewClientProxyApi.WebViewClientImpl) this.second, (WebView) this.third, (WebResourceRequest) this.fourth, (WebResourceError) this.fifth);
                return;
            case 12:
                WebViewClientProxyApi.WebViewClientImpl.l((WebViewClientProxyApi.WebViewClientImpl) this.second, (WebView) this.third, (WebResourceRequest) this.fourth, (WebResourceResponse) this.fifth);
                return;
            // Type 13 persists metadata for the session id in third: the user id if set, the keys
            // map in fourth if non-empty, and the rollout list in fifth if non-empty.
            case 13:
                SessionMetadata metadata = (SessionMetadata) this.second;
                // Only the reference of the AtomicMarkableReference is read; its mark is ignored.
                String userId = (String) ((AtomicMarkableReference) metadata.userId).getReference();
                String sessionId = (String) this.third;
                MetadataStore store = (MetadataStore) metadata.store;
                if (userId != null) {
                    store.writeUserId(sessionId, (String) ((AtomicMarkableReference) metadata.userId).getReference());
                }
                Map map = (Map) this.fourth;
                if (!map.isEmpty()) {
                    store.writeKeys(sessionId, map, false);
                }
                List list = (List) this.fifth;
                if (!list.isEmpty()) {
                    // Rollouts are written as JSON in MetadataStore.CHARSET to the session's
                    // rollouts-state file, replacing earlier content because FileOutputStream
                    // opens without append.
                    File file = store.fileStore.sessionFile(sessionId, "rollouts-state");
                    if (list.isEmpty()) {
                        MetadataStore.deleteWithMessage(file, "Rollout state is empty for session: " + sessionId);
                    } else {
                        BufferedWriter bufferedWriter = null;
                        try {
                            String json = MetadataStore.rolloutsToJson(list);
                            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), MetadataStore.CHARSET));
                            bufferedWriter.write(json);
                            bufferedWriter.flush();
                        } catch (Exception unused) {
                            MetadataStore.deleteCorrupted(file);
                        } finally {
                            // Runs on every path, including when the writer was never created and
                            // is still null.
                            CloseUtils.closeQuietly(bufferedWriter);
                        }
                    }
                }
                return;
            case 14:
                FlutterFirebaseCrashlyticsPlugin.b((String) this.third, (String) this.fourth, (Function1) this.second, (FlutterFirebaseCrashlyticsPlugin) this.fifth);
                return;
            // Every type not listed above, such as 15, forwards a RecordErrorRequest, the plugin,
            // a callback and a Handler to FlutterFirebaseCrashlyticsPlugin.k.
            default:
                FlutterFirebaseCrashlyticsPlugin.k((RecordErrorRequest) this.second, (FlutterFirebaseCrashlyticsPlugin) this.third, (Function1) this.fourth, (Handler) this.fifth);
                return;
        }
    }
}
