// Stand-in for part of the support chat library (me.caldavio), which no registry serves.
package me.caldavio.model;

import android.content.SharedPreferences;

/**
 * The support chat conversation, kept in memory: whether its socket is open and the topic set for
 * it.
 */
public class Thread {
    private static Thread instance;

    private boolean socketOpen;
    private String techInfo;

    private Thread() {
    }

    public static synchronized Thread getInstance() {
        if (instance == null) {
            instance = new Thread();
        }
        return instance;
    }

    public boolean isSocketOpen() {
        return socketOpen;
    }

    public void setSocketOpen(boolean socketOpen) {
        this.socketOpen = socketOpen;
    }

    public void setTechInfo(String techInfo) {
        this.techInfo = techInfo;
    }

    /**
     * Forgets the conversation. Nothing of it was written to preferences, so they are left as they
     * are.
     */
    public void deleteFromPhone(SharedPreferences preferences) {
        socketOpen = false;
        techInfo = null;
    }
}
