// Stand-in for the online chat SDK (com.telmezo.android.sdk), whose server and library cannot be had.
package com.telmezo.android.sdk;

/**
 * A chat session made by Webim.newSessionBuilder.
 */
public class WebimSession {
    private final MessageStream stream;
    private boolean running;

    WebimSession(MessageStream stream) {
        this.stream = stream;
    }

    public MessageStream getStream() {
        return stream;
    }

    /**
     * The in-memory stream has no connection to open or close, so resume and pause only record
     * whether the session is running.
     */
    public void resume() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    public void destroy() {
        running = false;
    }
}
