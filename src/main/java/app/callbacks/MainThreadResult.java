/*
 * Wraps a MethodChannel.Result so that each reply is posted to a main-thread Handler and reaches
 * the wrapped result there, whichever thread made the call.
 */
package app.callbacks;

import app.tasks.ActionRunnable;
import app.tasks.DispatchRunnable;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

public final class MainThreadResult implements MethodChannel.Result {
    /**
     * Bound to the main looper when the object is built, so the wrapper can be created from any
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final MethodChannel.Result delegate;

    public MainThreadResult(MethodChannel.Result result) {
        this.delegate = result;
    }

    @Override // io.flutter.plugin.common.MethodChannel.Result
    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        this.handler.post(new DispatchTask(this, errorCode, errorMessage, errorDetails, 0));
    }

    @Override // io.flutter.plugin.common.MethodChannel.Result
    public final void notImplemented() {
        Handler handler = this.handler;
        MethodChannel.Result result = this.delegate;
        // A null delegate fails here on the calling thread, not later inside the posted task.
        Objects.requireNonNull(result);
        handler.post(new ActionRunnable(2, result));
    }

    @Override // io.flutter.plugin.common.MethodChannel.Result
    public final void success(Object result) {
        this.handler.post(new DispatchRunnable(this, 1, result));
    }
}
