/*
 * Base for loaders that run work() on a background thread, start loading as soon as they are
 * started, and report failure through a stored exception instead of throwing it.
 */
package ru.evtetra.mobile.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import ru.evtetra.mobile.network.Client;

public abstract class BaseLoader<T> extends AsyncTaskLoader<T> {

    private static final String TAG = BaseLoader.class.getName();
    protected final Client client;
    private Exception error;

    public BaseLoader(Context context) {
        super(context);
        this.client = Client.getInstance(context);
    }

    public Exception getError() {
        return error;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Forces a load every time loading starts, so each start leads to a new work() call.
        forceLoad();
    }

    @Override
    public T loadInBackground() {
        T result = null;
        try {
            // An exception is logged and kept in error, and the loader delivers null; callers tell
            // failure from success through getError.
            result = work();
        } catch (Exception e) {
            error = e;
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return result;
    }

    protected abstract T work() throws Exception;
}
