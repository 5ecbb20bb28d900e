/*
 * Describes a build offered by the server: its active flag, build number, file URL and version
 * name, read from JSON, plus the local time it was parsed. parseJSON creates every instance, and
 * the getters only read its results.
 */
package ru.evtetra.mobile.objects;

import android.util.Log;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SborkaInfo implements Serializable {
    private Date dateOfCreation;
    private String versionName;
    private int builtNumber;
    private boolean active;
    private String fileURL;

    /**
     * Every key is optional, and a missing or null key leaves the default (false, 0 or null). A
     * wrongly typed value is logged and gives null. A non-numeric "sborka" makes parseInt throw
     * NumberFormatException, which is not caught here.
     */
    public static SborkaInfo parseJSON(JSONObject jsonObject) {

        SborkaInfo sborkaInfo = new SborkaInfo();
        try {

            if (!jsonObject.isNull("active")) {
                sborkaInfo.active = jsonObject.getBoolean("active");
            }
            if (!jsonObject.isNull("sborka")) {
                sborkaInfo.builtNumber = Integer.parseInt(jsonObject.getString("sborka"));
            }
            if (!jsonObject.isNull("file")) {
                sborkaInfo.fileURL = jsonObject.getString("file");
            }
            if (!jsonObject.isNull("version")) {
                sborkaInfo.versionName = jsonObject.getString("version");
            }
        } catch (JSONException e) {
            Log.e("ru.evtetra.mobile.objects.SborkaInfo", Log.getStackTraceString(e));
            return null;
        }
        // Set only after parsing succeeds; it records when the object was parsed, not when the
        // build was made.
        sborkaInfo.dateOfCreation = new Date();
        return sborkaInfo;
    }

    public Date getDateOfCreation() {
        return dateOfCreation;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getBuiltNumber() {
        return builtNumber;
    }

    public boolean isActive() {
        return active;
    }

    public String getFileURL() {
        return fileURL;
    }

}
