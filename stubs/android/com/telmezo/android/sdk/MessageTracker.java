// Stand-in for the online chat SDK (com.telmezo.android.sdk), whose server and library cannot be had.
package com.telmezo.android.sdk;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages backwards through the messages the stream held when this tracker was made. Later
 * messages reach the tracker's MessageListener instead.
 */
public class MessageTracker {
    private final Handler handler;
    private final List<Message> history;
    private int end;
    private boolean destroyed;

    MessageTracker(Handler handler, List<Message> history) {
        this.handler = handler;
        this.history = history;
        this.end = history.size();
    }

    /**
     * Up to limit messages older than those already returned, oldest first; an empty list once
     * all have been returned. The callback runs on the session's thread.
     */
    public void getNextMessages(int limit, GetMessagesCallback callback) {
        int from = Math.max(0, end - limit);
        List<Message> page = new ArrayList<>(history.subList(from, end));
        end = from;
        handler.post(() -> {
            if (!destroyed) {
                callback.receive(page);
            }
        });
    }

    /**
     * Pages asked for before this call are no longer delivered.
     */
    public void destroy() {
        destroyed = true;
    }

    public interface GetMessagesCallback {
        void receive(List<Message> messages);
    }
}
