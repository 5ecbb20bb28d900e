/*
 * Holds a login and mobile number read from a JSON object by parseFromJSON. Login is read first,
 * so a missing key is logged and skips the fields after it. The gift is still returned, possibly
 * with null fields.
 */
package ru.evtetra.mobile.objects;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Gift implements Serializable{

    private static final String TAG = "ru.evtetra.mobile.objects.Gift";

    private String login;
    private String mobile;

    public String getLogin(){
        return login;
    }

    void setLogin(String s){
        login = s;
    }

    public String getMobile(){
        return mobile;
    }

    void setMobile(String s){
        mobile = s;
    }

    public static Gift parseFromJSON(JSONObject json) {
        Gift gift = new Gift();

        try {
            gift.setLogin( json.getString("login"));
            gift.setMobile(json.getString("mobile"));
        } catch (JSONException ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        }

        return gift;
    }

}
