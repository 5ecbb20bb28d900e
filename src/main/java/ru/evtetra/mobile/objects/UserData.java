/*
 * Models the user profile returned by the server: parse fills the fields from one JSON object, and
 * setupSettings copies the parsed push flags into the app's shared preferences. Wallet and payment
 * types are not read by parse and arrive only through their setters. isOfertaAccepted combines the
 * profile flag with the presence of a wallet, so it stays false until setWallet is given a
 * non-null wallet.
 */
package ru.evtetra.mobile.objects;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.stuff.LocalPersistence;

public class UserData implements Serializable {

    public enum Gender {
        MALE,
        FEMALE;

    }

    /**
     * Filled by parse from the pushSettings object; a flag is false whenever the server value is
     * anything other than "on".
     */
    public static class PushSettings implements Serializable {
        public boolean actionsOn;
        public boolean drawsOn;
        public boolean prizesOn;
    }

    private String login;

    public String getLogin() {
        return login;
    }

    private String email;

    private String city;

    public String getCity() {
        return this.city;
    }

    /// Whether autopayment is enabled
    private boolean autopayment = false;

    /// Autopayment amount
    private int autoAmount = 0;

    private String firstName;

    private String lastName;

    private Date birthDate;

    private List<PayType> availablePayment;

    public List<PayType> getAvailablePayment() {
        return this.availablePayment;
    }

    public void setAvailablePayment(List<PayType> availablePayment) {
        this.availablePayment = availablePayment;
    }

    private Wallet wallet;

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    private boolean ofertaAccepted;

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public boolean isOfertaAccepted() {
        return wallet != null && ofertaAccepted;
    }


    public boolean isAutopayment() {
        return autopayment;
    }

    public void setAutopayment(boolean autopayment) {
        this.autopayment = autopayment;
    }

    public int getAutoAmount() {
        return autoAmount;
    }

    public void setAutoAmount(int q) {
        this.autoAmount = q;
    }

    private PushSettings pushSettings;
    public PushSettings getPushSettings() { return pushSettings; }

    private long id;

    public long getId() {
        return this.id;
    }

    /**
     * Read with optInt, so a missing value gives 0 and isVip returns false.
     */
    private int vipLevel;
    public boolean isVip() { return vipLevel > 0; }
    
    private String mobile;
    public String getMobile() { return mobile; }
    

    /**
     * email, city, mobile and ofertaAccepted are optional with defaults; firstName, lastName,
     * login, id, autoPaymentsInfo with status and amount, and pushSettings with actions, draws and
     * prizes are required, and a missing one throws JSONException midway, leaving the fields read
     * before it already overwritten.
     */
    public void parse(JSONObject o) throws JSONException {
        email = o.optString("email", "");
        city = o.optString("city", "");
        mobile = o.optString("mobile","");
        ofertaAccepted = o.optBoolean("ofertaAccepted", false);

        firstName = o.getString("firstName");
        lastName = o.getString("lastName");
        login = o.getString("login");

        id = o.getLong("id");

        vipLevel = o.optInt("vipLevel");

        JSONObject auto = o.getJSONObject("autoPaymentsInfo");
        autopayment = auto.getString("status").equals("on");
        autoAmount = auto.getInt("amount");

        JSONObject pushes = o.getJSONObject("pushSettings");
        pushSettings = new PushSettings();
        if (pushes != null) {
            String actions = pushes.getString("actions");
            if (actions != null) pushSettings.actionsOn = actions.equals("on");

            String draws = pushes.getString("draws");
            if (draws != null) pushSettings.drawsOn = draws.equals("on");

            String prizes = pushes.getString("prizes");
            if (prizes != null) pushSettings.prizesOn = prizes.equals("on");
        }
    }


    @Override
    public String toString() {
        // Falls back to email only when both names are empty; with firstName "Ann" and an empty
        // lastName the result is "Ann " with a trailing space.
        return firstName.length() <= 0 && lastName.length() <= 0 ? email : (firstName + " " + lastName);
    }

    /**
     * Does nothing until parse has created pushSettings; apply updates the in-memory preferences
     * at once and writes them to disk in the background.
     */
    public void setupSettings(Context context) {
        if (pushSettings != null) {
           SharedPreferences.Editor prefsEditor = LocalPersistence.getPreferences(context).edit();
            prefsEditor
                    .putBoolean("ru.evtetra.mobile.pref.push_promo", pushSettings.actionsOn)
                    .putBoolean("ru.evtetra.mobile.pref.push_my_draws", pushSettings.drawsOn)
                    .putBoolean("ru.evtetra.mobile.pref.push_wins", pushSettings.prizesOn)
                    .apply();
        }
    }
}
