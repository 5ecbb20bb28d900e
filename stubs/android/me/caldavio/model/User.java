// Stand-in for part of the support chat library (me.caldavio), which no registry serves.
package me.caldavio.model;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * The chat user, kept in memory. There is no chat server, so the user never receives an id and
 * nothing is sent; sending is only written to the log.
 */
public class User {
    private static final String TAG = "Caldavio";
    private static User instance;

    private String id = "";
    private String deviceToken;
    private String extId;
    private String email;
    private String pathToAvatar;

    private User() {
    }

    public static synchronized User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    /**
     * Empty while the user is not registered with the chat server.
     */
    public String getId() {
        return id;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPathToAvatar() {
        return pathToAvatar;
    }

    /**
     * Keeps the path as the user's avatar.
     */
    public void sentAvatar(String path) {
        this.pathToAvatar = path;
        Log.i(TAG, "avatar " + path);
    }

    public void sendSpecParams() {
        Log.i(TAG, "user params: extId=" + extId + ", email=" + email + ", deviceToken=" + deviceToken);
    }

    /**
     * Forgets the user. Nothing of it was written to preferences, so they are left as they are.
     */
    public void deleteFromPhone(SharedPreferences preferences) {
        id = "";
        deviceToken = null;
        extId = null;
        email = null;
        pathToAvatar = null;
    }
}
