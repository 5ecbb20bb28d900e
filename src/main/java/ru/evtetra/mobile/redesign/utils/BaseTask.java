/*
 * Base for background tasks whose work() exceptions are caught, logged and kept in a field, so the
 * result is null.
 */
package ru.evtetra.mobile.redesign.utils;

import android.os.AsyncTask;
import android.util.Log;

abstract public class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	/**
	 * Set only on failure, for subclasses to check after doInBackground.
	 */
	protected Exception error;
	private static final String TAG = "stolotoru.BaseTask";

	@Override
	protected Result doInBackground(Params... params)
	{
		Result retval = null;
		try
		{
			retval = work();
		}
		catch (Exception e)
		{
			error = e;
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return retval;
	}

	protected abstract Result work() throws Exception;
}
