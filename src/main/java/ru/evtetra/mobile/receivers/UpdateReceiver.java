/*
 * Logs the push that carried the broadcast, if one is named, and then opens the download page in a
 * viewing app. The page is opened whether or not an id was present.
 */
package ru.evtetra.mobile.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ru.evtetra.mobile.notifications.NotifManager;

public class UpdateReceiver extends BroadcastReceiver {

	public static final String ACTION = "ru.evtetra.mobile.receivers.UpdateReceiver.ACTION";
	
	@Override
	public void onReceive(Context context, Intent intent) {
        // -1 stands for a missing notification id, and in that case logging is skipped.
        long id = intent.getLongExtra("ru.evtetra.mobile.activities.BaseActivity.extra_notif_id", -1);
        if (id != -1) {
            NotifManager.logPush(context, id);
        }

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //required to start Activity from BroadcastReceiver
		context.startActivity(i);
	}

	static final private String URL = "https://lottery-app.example/android-software/download/latest";
}
