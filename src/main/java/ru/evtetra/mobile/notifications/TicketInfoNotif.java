/*
 * Notification about a single ticket. The ticket id parsed from the push parameter is passed to
 * the ticket info screen, whose declared parents form the back stack. Whether it shows depends on
 * the action NotifFactory assigned, which selects one of several preferences.
 */
package ru.evtetra.mobile.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.TaskStackBuilder;

import ru.evtetra.mobile.activities.LoginActivity;
import ru.evtetra.mobile.activities.TicketInfoActivity;
import ru.evtetra.mobile.stuff.LocalPersistence;

public class TicketInfoNotif extends BaseNotif {

    private int mTicketId;

    public TicketInfoNotif(String ticketId) {
        // A missing or non-numeric id becomes -1, so construction never throws; "123" gives 123,
        // while "12a" gives -1.
        if (ticketId == null) {
            mTicketId = -1;
        } else {
            try {
                mTicketId = Integer.parseInt(ticketId);
            } catch (NumberFormatException ex) {
                mTicketId = -1;
            }
        }
    }

    @Override
    public int getNotifId() {
        return BaseNotif.TICKET_INFO_NOTIF_ID;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public PendingIntent getPendingIntent(Context context) {
        Intent startingIntent = TicketInfoActivity.getDisplayIntent(context, mTicketId);
        startingIntent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", true);
        startingIntent.putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_notif_id", id);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The parent chain follows whichever activity the intent really targets, login or ticket
        // info.
        if (startingIntent.getComponent().getClassName().equals(TicketInfoActivity.class.getName())) {
            stackBuilder.addParentStack(TicketInfoActivity.class);
        } else if (startingIntent.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            stackBuilder.addParentStack(LoginActivity.class);
        }

        stackBuilder.addNextIntent(startingIntent);

        return stackBuilder.getPendingIntent(-1, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public boolean isEnabled(Context context) {
        SharedPreferences pref = LocalPersistence.getPreferences(context);
        // Relies on action having been set by NotifFactory. The checks run in order:
        // TICKET_ACTION_WON uses the wins preference, TICKET_ACTION_WAITING always shows, and
        // TICKET_ACTION_ALL uses the my-draws preference. Anything else, such as
        // TICKET_ACTION_ARCHIVE or TICKET_ACTION_GIFTED, uses the promo preference, and each
        // preference defaults to true.
        if (action.equals(TICKET_ACTION_WON)) {
            return pref.getBoolean("ru.evtetra.mobile.pref.push_wins", true);
        } else if (action.equals(TICKET_ACTION_WAITING)) {
            return true;
        } else if (action.equals(TICKET_ACTION_ALL)) {
            return pref.getBoolean("ru.evtetra.mobile.pref.push_my_draws", true);
        } else {
            return pref.getBoolean("ru.evtetra.mobile.pref.push_promo", true);
        }
    }

}
