/*
 * Holds the signed-in user's token and account details, filled from a server reply by parse, and
 * supplies the token and device id as request headers. parse must run before fillToken, since both
 * fillToken variants send the stored token; the setters let other code change login, mobile, mail,
 * wallet and the phone flag afterwards.
 */
package ru.evtetra.mobile.objects;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.stuff.Installation;

public class UserAuthData implements Serializable {
    private static final String TAG = "ru.evtetra.mobile.objects.UserAuthData";

    private String login;
    public String getLogin() { return login; }

    private String firstName;
    public String getFirstName() { return firstName; }

    public void setLogin(String login) {
        this.login = login;
    }

    private String email;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private boolean phoneConfirmed;

    public boolean isPhoneConfirmed() {
        return phoneConfirmed;
    }

    public void setPhoneConfirmed(boolean phoneConfirmed) {
        this.phoneConfirmed = phoneConfirmed;
    }

    private String wallet;

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMail() {
        return email;
    }

    public void setMail(String mail) {
        this.email = mail;
    }

    /**
     * token, phoneConfirmed and mobile are required, and a missing one throws JSONException; a
     * null or absent wallet leaves the previous value in place.
     */
    public void parse(JSONObject o) throws JSONException {
        token = o.getString("token");
        phoneConfirmed = o.getBoolean("phoneConfirmed");
        if (!o.isNull("wallet")) this.wallet = o.getString("wallet");
        setMobile(o.getString("mobile"));

        // Social network registration data
        if (o.has("socialRegData"))
            if (!"null".equals(o.getString("socialRegData"))) {
                // Runs only when socialRegData exists and is not read as the text "null"; email,
                // login and firstName must then all be present.
                JSONObject sc = o.getJSONObject("socialRegData");
                if (sc != null) setMail(sc.getString("email"));
                setLogin(sc.getString("login"));
                firstName = sc.getString("firstName");
            }
    }

    /**
     * Sets the same two headers that the map variant below returns, for callers that hold an
     * HttpUriRequest.
     */
    public void fillToken(HttpUriRequest httpReq, Context context) {
        httpReq.setHeader("Gosloto-Token", token);
        httpReq.setHeader("Gosloto-Device", Installation.id(context));
    }

    public Map<String, String> fillToken(Context context) {
        Map<String, String> m = new HashMap<>();
        m.put("Gosloto-Token", token);
        m.put("Gosloto-Device", Installation.id(context));
        return m;
    }
}
