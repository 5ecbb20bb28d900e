/*
 * Bundles many single-method callbacks into one class whose constructor fixes an integer type, and
 * each method that contains a switch picks its behaviour from that type. Methods without a switch
 * act the same whatever the type, and the type is the only state shared between calls. Many
 * branches forward their argument to a static helper and return its result. The more involved ones
 * read transport contexts from a database, encode a log event to bytes, and parse a build-id
 * record from JSON. The type must match the method being called, because casts in apply throw
 * ClassCastException on a mismatched argument.
 */
package app.adapters;

import app.builders.ContextBuilder;
import app.components.ComponentLookup;
import app.components.InstanceFactory;
import app.components.LazyValue;
import app.continuations.FailureListener;
import app.continuations.TaskContinuation;
import app.encoders.StreamEncoder;
import app.encoding.PriorityMapping;
import app.events.LogEvent;
import app.executors.InlineExecutor;
import app.holders.ContextHolder;
import app.inject.ProviderHandler;
import app.inject.ValueProvider;
import app.insets.InsetsListener;
import app.insets.WindowInsetsState;
import app.parsing.JsonObjectParser;
import app.persistence.StoreFunction;
import app.platform.VersionSource;
import app.report.BuildIdInfo;
import app.runtime.TransportTarget;
import app.text.StringFormatHelper;
import app.transport.EventTransformer;
import app.variants.AlternateContextBuilder;
import app.variants.AlternateContextHolder;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SubscriptionManager;
import android.util.Base64;
import android.util.JsonReader;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.messaging.u_2;
import com.pichillilorenzo.flutter_inappwebview_android.in_app_browser.InAppBrowserActivity;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.impl.Bo;
import io.appmetrica.analytics.impl.C2_2;
import io.appmetrica.analytics.impl.E0_2;
import io.appmetrica.analytics.impl.Pd;
import io.appmetrica.analytics.impl.T7;
import io.appmetrica.analytics.impl.Yd;
import io.appmetrica.analytics.impl.el;
import io.appmetrica.analytics.impl.jn;
import io.appmetrica.analytics.impl.mn;
import io.appmetrica.analytics.impl.o2_2;
import io.appmetrica.analytics.impl.p6;
import io.appmetrica.analytics.impl.sl;
import io.appmetrica.analytics.impl.xk;
import io.appmetrica.analytics.impl.yo;
import io.appmetrica.analytics.impl.zo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

public final class SwitchAdapter implements VersionSource, StoreFunction, ProviderHandler, InstanceFactory, FailureListener, EventTransformer, InsetsListener, TaskContinuation, FunctionWithThrowable, Yd, p6, mn, Bo, JsonObjectParser {
    // Selects which of the bundled behaviours this instance performs.
    public final int type;

    /**
     * Nothing checks the type; any unmatched value falls into the default branch of every switch.
     */
    public SwitchAdapter(int type) {
        this.type = type;
    }

    private final void consume(ValueProvider provider) {
    }

    @Override
    public el a(E0_2 source) {
        // Type 19 passes the source to Pd.a; every other type uses Pd.b.
        switch (this.type) {
            case 19:
                return Pd.a(source);
            default:
                return Pd.b(source);
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.type) {
            case 5:
                // Type 5 expects a SQLiteDatabase and lists each distinct transport context that
                // has at least one row in events, through the join on e.context_id = t._id; a
                // database with no events gives an empty list.
                Cursor rawQuery = ((SQLiteDatabase) obj).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                try {
                    ArrayList arrayList = new ArrayList();
                    while (rawQuery.moveToNext()) {
                        // Column 0 (_id) is selected but not read; columns 1 to 3 fill the
                        // builder, and a null extras column stays null rather than being
                        // Base64-decoded with the default flags.
                        ContextBuilder builder = TransportTarget.builder();
                        builder.setBackendName(rawQuery.getString(1));
                        builder.priority = PriorityMapping.fromValue(rawQuery.getInt(2));
                        String string = rawQuery.getString(3);
                        builder.extras = string == null ? null : Base64.decode(string, 0);
                        arrayList.add(builder.build());
                    }
                    rawQuery.close();
                    return arrayList;
                } catch (Throwable th) {
                    rawQuery.close();
                    throw th;
                }
            case 13:
                LogEvent event = (LogEvent) obj;
                StreamEncoder encoder = u_2.a;
                // getClass() only forces a NullPointerException here if the shared encoder is
                // null.
                encoder.getClass();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // An IOException from the encoder is swallowed, so the caller gets whatever bytes
                // were written before it, possibly an empty array.
                try {
                    encoder.encode(byteArrayOutputStream, event);
                } catch (IOException unused) {
                }
                return byteArrayOutputStream.toByteArray();
            // Types 18, 21, 22 and the default each cast the argument to the service or Activity
            // their helper takes and return the helper's result unchanged.
            case 18:
                return C2_2.b((ActivityManager) obj);
            case 21:
                return T7.a((UiModeManager) obj);
            case 22:
                return jn.b((Activity) obj);
            default:
                return sl.b((SubscriptionManager) obj);
        }
    }

    @Override
    public void handle(ValueProvider provider) {
        // Type 6 ignores the provider; every other type reads the provider's value and then throws
        // ClassCastException.
        switch (this.type) {
            case 6:
                break;
            default:
                provider.get().getClass();
                throw new ClassCastException();
        }
    }

    @Override
    public String extract(Context context) {
        // A null installer name gives an empty string without calling the helper.
        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
    }

    @Override
    public WindowInsetsState onApplyInsets(View view, WindowInsetsState insets) {
        return InAppBrowserActivity.e(view, insets);
    }

    @Override
    public Object create(ComponentLookup lookup) {
        // The lookup is ignored: type 7 reads ExecutorsRegistrar.a, 8 reads c, 9 reads b, and any
        // other type returns the shared InlineExecutor.
        switch (this.type) {
            case 7:
                return (ScheduledExecutorService) ExecutorsRegistrar.a.get();
            case 8:
                return (ScheduledExecutorService) ExecutorsRegistrar.c.get();
            case 9:
                return (ScheduledExecutorService) ExecutorsRegistrar.b.get();
            default:
                LazyValue lazyValue = ExecutorsRegistrar.a;
                return InlineExecutor.INSTANCE;
        }
    }

    @Override
    public void onFailure(Exception e) {
    }

    /**
     * Type 3 builds the base ContextBuilder; any other type builds an AlternateContextBuilder from
     * the same context and holder.
     */
    public ContextBuilder createSession(Context context, ContextHolder holder) throws Exception {
        switch (this.type) {
            case 3:
                return new ContextBuilder(context, holder);
            default:
                return new AlternateContextBuilder(context, holder);
        }
    }

    /**
     * Type 1 creates the base holder and any other type the alternate one; both receive the same
     * fixed argument 14.
     */
    public ContextHolder createContextHolder(Context context) {
        switch (this.type) {
            case 1:
                return new ContextHolder(context, 14);
            default:
                return new AlternateContextHolder(context, 14);
        }
    }

    @Override
    public Object then(Task task) {
        // The task is not inspected: type 11 yields 403 and any other type -1, boxed as Integer.
        switch (this.type) {
            case 11:
                return 403;
            default:
                return -1;
        }
    }

    @Override
    public JSONObject a(JSONObject first, JSONObject second) {
        // Type 26 merges through yo.a, every other type through zo.a, with the two objects in the
        // same order.
        switch (this.type) {
            case 26:
                return yo.a(first, second);
            default:
                return zo.a(first, second);
        }
    }

    @Override
    public boolean a(SQLiteDatabase database) {
        return xk.a(database);
    }

    @Override
    public boolean a(Throwable throwable) {
        return o2_2.a(throwable);
    }

    /**
     * Keys may come in any order; unknown keys are skipped, and a repeated key keeps its last
     * value.
     */
    @Override
    public Object parse(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String arch = null;
        String libraryName = null;
        String buildId = null;
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            nextName.getClass();
            switch (nextName) {
                case "libraryName":
                    libraryName = jsonReader.nextString();
                    // Each known key must yield a non-null string, or parsing stops at once with a
                    // message naming that field.
                    if (libraryName == null) {
                        throw new NullPointerException("Null libraryName");
                    }
                    continue;
                case "arch":
                    arch = jsonReader.nextString();
                    if (arch == null) {
                        throw new NullPointerException("Null arch");
                    }
                    continue;
                case "buildId":
                    buildId = jsonReader.nextString();
                    if (buildId == null) {
                        throw new NullPointerException("Null buildId");
                    }
                    continue;
                default:
                    jsonReader.skipValue();
                    continue;
            }
        }
        // endObject runs before validation, so the reader is past the object even when a missing
        // field then throws.
        jsonReader.endObject();
        if (arch != null && libraryName != null && buildId != null) {
            return new BuildIdInfo(arch, libraryName, buildId);
        }
        // Missing names are appended with a leading space in the fixed order arch, libraryName,
        // buildId; input with only libraryName leaves " arch buildId", which
        // StringFormatHelper.join combines with the prefix.
        StringBuilder sb = new StringBuilder();
        if (arch == null) {
            sb.append(" arch");
        }
        if (libraryName == null) {
            sb.append(" libraryName");
        }
        if (buildId == null) {
            sb.append(" buildId");
        }
        throw new IllegalStateException(StringFormatHelper.join(sb, "Missing required properties:"));
    }
}
