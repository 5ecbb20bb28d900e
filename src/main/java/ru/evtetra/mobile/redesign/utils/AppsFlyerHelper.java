/*
 * Sends analytics events to AppsFlyer, Amplitude and Firebase, and keeps per-phone flag bitmasks
 * in a serialized map stored in the private file "new_user_flags". initUserFlags marks a phone as
 * not yet paid. checkNotPayedYet then reports a first payment only while that bit is set, and
 * clears it afterwards. Every flag operation reads the whole map from the file, changes one entry
 * and writes the whole map back, using the synchronized file helpers at the bottom.
 */
package ru.evtetra.mobile.redesign.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerHelper
{
	/**
	 * Each flag is a distinct power of two, so both can be held in one Integer per phone and
	 * tested with bitwise AND.
	 */
	private interface NewUserFlags
	{
		int JUST_REGISTERED = 2;
		int NOT_PAYED_YET = 4;
	}

	public static void trackFirstLaunch(Context context)
	{
		trackEvent(context, "firstlaunch");
	}

	/**
	 * The payment goes to AppsFlyer as a value map and to Amplitude as JSON, but not to Firebase.
	 */
	public static void trackPayment(Context context, Long amount)
	{
		Map<String, Object> params = new HashMap<>();
		params.put("af_revenue", amount);

		trackEvent(context, "buyingtickets", params);
		JSONObject props = new JSONObject();
		// A failed put is ignored, so Amplitude still receives the event, possibly without
		// revenue.
		try {
			props.put("af_revenue", amount);
		} catch (JSONException e) {
		}
		Amplitude.getInstance().logEvent("buyingtickets", props);
	}

	public static void trackRegistration(Context context)
	{
		AppsFlyerLib.getInstance().trackEvent(context, "registration", null);
		Amplitude.getInstance().logEvent("registration");
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "registration");
		FirebaseAnalytics.getInstance(context).logEvent("registration", bundle);
	}

    public static void trackSuccessRegistration(Context context) {
        AppsFlyerLib.getInstance().trackEvent(context, "registration_success", null);
        Amplitude.getInstance().logEvent("registration_success");
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "registration_success");
        FirebaseAnalytics.getInstance(context).logEvent("registration_success", bundle);
    }

	public static void checkNotPayedYet(Context context, String phone, Long amount)
	{
		// A phone with no stored entry counts as not flagged, so nothing is tracked for it.
		if (checkUserFlag(context, phone, NewUserFlags.NOT_PAYED_YET))
		{
			trackFisrtPayment(context, phone, amount);
		}
	}

	public static void initUserFlags(Context context, String phone)
	{
		Map<String, Integer> userFlags = getUserFlagsMap(context);

		Integer currentUserFlags = userFlags.get(phone);
		if (currentUserFlags == null)
			currentUserFlags = 0;

		// For an absent entry this gives 0 | 2 | 4 = 6; existing bits are kept because only OR is
		// applied.
		currentUserFlags = currentUserFlags | NewUserFlags.JUST_REGISTERED;
		currentUserFlags = currentUserFlags | NewUserFlags.NOT_PAYED_YET;

		userFlags.put(phone, currentUserFlags);
		rememberUserFlagsMap(context, userFlags);
	}

	private static void trackFisrtPayment(Context context, String phone, Long amount)
	{
		// A first payment also logs a regular "buyingtickets" event through trackPayment. The flag
		// is cleared after the events, so a later checkNotPayedYet for the same phone finds the
		// bit off and tracks nothing.
		trackEvent(context, "firstpayment");
		trackPayment(context, amount);
		flushNotPayedYet(context, phone);

		JSONObject props = new JSONObject();
		try {
			props.put("af_revenue", amount);
		} catch (JSONException e) {
		}
		Amplitude.getInstance().logEvent("firstpayment", props);
	}

	public static void trackStartPayment(Long amount)
	{
		JSONObject props = new JSONObject();
		try {
			props.put("af_revenue", amount);
		} catch (JSONException e) {
		}
		Amplitude.getInstance().logEvent("startpayment", props);
	}

	private static void trackEvent(Context context, String eventName)
	{
		AppsFlyerLib.getInstance().trackEvent(context, eventName, null);
	}

	private static void trackEvent(Context context, String eventName, Map<String, Object> eventValues)
	{
		AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValues);
	}

	private static void flushNotPayedYet(Context context, String phone)
	{
		flushUserFlag(context, phone, NewUserFlags.NOT_PAYED_YET);
	}

	private static boolean checkUserFlag(Context context, String phone, int flag)
	{
		Map<String, Integer> userFlags = getUserFlagsMap(context);

		Integer currentUserFlags = userFlags.get(phone);

		// Yields false for an unknown phone as well as for a cleared bit.
		return currentUserFlags != null && (currentUserFlags & flag) != 0;
	}

	private static void flushUserFlag(Context context, String phone, int flag)
	{
		Map<String, Integer> userFlags = getUserFlagsMap(context);

		Integer currentUserFlags = userFlags.get(phone);

		// An unknown phone leaves the file untouched. For a known phone with flags 6, clearing
		// NOT_PAYED_YET gives 6 & ~4 = 2.
		if (currentUserFlags != null)
		{
			currentUserFlags = currentUserFlags & ~flag;
			userFlags.put(phone, currentUserFlags);
			rememberUserFlagsMap(context, userFlags);
		}
	}

	/**
	 * Читает карту флагов пользователей из файла; если её нет, создаёт и сохраняет пустую.
	 */
	private static Map<String, Integer> getUserFlagsMap(Context context)
	{
		Map<String, Integer> userFlags = (Map<String, Integer>) readObjectFromFile(context, "new_user_flags");
		// The read yields null when the file is absent or was unreadable and deleted. Saving an
		// empty map recreates the file.
		if (userFlags == null)
		{
			userFlags = new HashMap<>();
			rememberUserFlagsMap(context, userFlags);
		}
		return userFlags;
	}


	/**
	 * Reads a serialized object from the app's private storage.
	 *
	 * @param mContext - used to get application context
	 * @param filename - name of file to decode
	 * @return object from file, or null if the file is missing or unreadable
	 */
	public static synchronized Object readObjectFromFile(Context mContext, String filename)
	{
		Object object = null;
		boolean needRemove = false;
		boolean found = false;
		ObjectInputStream objectIn = null;
		try
		{
			// Confirm the file still exists before opening it
			String[] arr = mContext.getApplicationContext().fileList();
			// Scanning fileList for an exact name match avoids opening a file that does not exist.
			if (arr != null)
			{
				for (String a : arr)
				{
					if (a != null)
					{
						if (a.equals(filename))
							found = true;
					}
				}
			}

			if (found)
			{
				FileInputStream stream = mContext.getApplicationContext().openFileInput(filename);
				// If the ObjectInputStream constructor throws, for example on a bad stream header,
				// objectIn stays null and the raw stream is closed here. Otherwise it is closed
				// later together with objectIn.
				try
				{
					objectIn = new ObjectInputStream(stream);
				}
				finally
				{
					if (objectIn == null)
						stream.close();
				}
				object = objectIn.readObject();
			}
		}
		catch (FileNotFoundException e)
		{
			Log.e("DRE", Log.getStackTraceString(e));
		}
		catch (IOException e)
		{
			Log.e("DRE", Log.getStackTraceString(e));
			needRemove = true;
		}
		catch (ClassNotFoundException e)
		{
			Log.e("DRE", Log.getStackTraceString(e));
			needRemove = true;
		}
		finally
		{
			if (objectIn != null)
			{
				try
				{
					objectIn.close();
				}
				catch (IOException e)
				{
					Log.e("DRE", Log.getStackTraceString(e));
				}
			}
		}
		// Deletion happens only after the stream is closed in the finally block.
		if (needRemove)
		{
			RemoveFile(mContext, filename);
		}
		return object;
	}

	/**
	 * Deletes the given file from the app's private storage.
	 *
	 * @param ctx      - used to get application context
	 * @param filename - filename to Remove
	 */
	public static synchronized void RemoveFile(Context ctx, String filename)
	{
		try
		{
			// Failures are logged and never propagated to the caller.
			ctx.getApplicationContext().deleteFile(filename);
		}
		catch (Exception e)
		{
			Log.e("DRE", Log.getStackTraceString(e));
		}
	}

	private static void rememberUserFlagsMap(Context context, Map<String, Integer> userFlags)
	{
		writeObjectToFile(context, userFlags, "new_user_flags");
	}

	/**
	 * Serializes an object into the app's private storage; a null object deletes the file.
	 *
	 * @param mContext   - used to open the file
	 * @param dataToSave - object to encode
	 * @param filename   - name of file to encode
	 */
	public static synchronized void writeObjectToFile(Context mContext, Object dataToSave, String filename)
	{
		ObjectOutputStream objectOut = null;
		FileOutputStream fileOut = null;
		if (dataToSave == null)
		{
			// A null object deletes the file instead of writing it.
			mContext.deleteFile(filename);
		}
		else
		{
			try
			{
				fileOut = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
				objectOut = new ObjectOutputStream(fileOut);
				objectOut.writeObject(dataToSave);
				// Forces the written bytes to disk before closing. Closing objectOut also closes
				// fileOut, so fileOut is closed separately only when the ObjectOutputStream
				// constructor failed.
				fileOut.getFD().sync();
			}
			catch (IOException e)
			{
				Log.e("DRE", Log.getStackTraceString(e));
			}
			finally
			{
				if (objectOut != null)
				{
					try
					{
						objectOut.close();
					}
					catch (IOException e)
					{
						Log.e("DRE", Log.getStackTraceString(e));
					}
				}
				else if (fileOut != null)
				{
					try
					{
						fileOut.close();
					}
					catch (IOException e)
					{
						Log.e("DRE", Log.getStackTraceString(e));
					}
				}
			}
		}
	}
}
