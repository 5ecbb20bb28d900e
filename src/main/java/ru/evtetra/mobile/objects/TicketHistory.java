/*
 * One recorded step of a ticket's history, with a date, a position and an empty flag, read from a
 * JSON object.
 */
package ru.evtetra.mobile.objects;

import android.util.Log;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.utils.DateParser;

public class TicketHistory implements Serializable {
    private Date date;
    private int position;
    private boolean empty;

    /**
     * Each key is optional. A JSONException is logged and the partly filled object is still
     * returned, so this never yields null, and missing values stay null, 0 or false.
     */
    public static TicketHistory parseFromJSON(JSONObject jsonObject) {

        TicketHistory history = new TicketHistory();
        try {
            if (!jsonObject.isNull("date")) {
                history.date = DateParser.getDate(jsonObject.getString("date"));
            }

            if (!jsonObject.isNull("empty")) {
                history.empty = jsonObject.getBoolean("empty");
            }

            if (!jsonObject.isNull("position")) {
                history.position = jsonObject.getInt("position");
            }

        } catch (JSONException e) {
            Log.e("ru.evtetra.mobile.objects.TicketHistoryParser", Log.getStackTraceString(e));
        }
        return history;
    }

    public Date getDate() {
        return date;
    }

    public boolean isEmpty() {
        return empty;
    }

    public int getPosition() {
        return position;
    }
}
