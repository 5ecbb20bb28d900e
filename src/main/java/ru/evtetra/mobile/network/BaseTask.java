/*
 * Runs a subclass's work() on the AsyncTask background thread and returns its result, or returns
 * null after storing the thrown exception in error and logging its stack trace.
 */
package ru.evtetra.mobile.network;

import android.os.AsyncTask;
import android.util.Log;

public abstract class BaseTask <Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static final String TAG = "stolotoru.BaseTask";
    protected Exception error;
    
    @Override
    protected Result doInBackground(Params ... params) {
    	Result result = null;
        try {
        	result = work();
        } catch (Exception e) {
            error = e;
            Log.e(TAG, Log.getStackTraceString(e));
        }
		return result;
    }

    protected abstract Result work() throws Exception;
}
