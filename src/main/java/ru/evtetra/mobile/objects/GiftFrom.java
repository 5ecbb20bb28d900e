/*
 * Holds a mobile number read from a JSON object by parseFromJSON. A missing or unreadable key is
 * logged, and the object is still returned with a null mobile.
 */
package ru.evtetra.mobile.objects;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftFrom implements Serializable {

    private static final String TAG = "ru.evtetra.mobile.objects.GiftFrom";

    private String mobile;

    public String getMobile(){
        return mobile;
    }

    void setMobile(String s){
        mobile = s;
    }

    public static GiftFrom parseFromJSON(JSONObject json) {
        GiftFrom giftFrom = new GiftFrom();

        try {
            giftFrom.setMobile(json.getString("mobile"));
        } catch (JSONException ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

        return giftFrom;
    }

}
