// Stand-in for the online chat SDK (com.telmezo.android.sdk), whose server and library cannot be had.
package com.telmezo.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point: builds in-memory chat sessions.
 */
public final class Webim {
    /** The sender id that chat pushes would carry. Nothing sends them to the stand-in. */
    private static final String GCM_SENDER_ID = "chat-stand-in";

    private Webim() {
    }

    public static SessionBuilder newSessionBuilder() {
        return new SessionBuilder();
    }

    public static String getGcmSenderId() {
        return GCM_SENDER_ID;
    }

    public enum PushSystem {
        GCM
    }

    /**
     * Only the context is used; the account, location, push system and logging settings are kept
     * as given, since there is no server to pass them to.
     */
    public static final class SessionBuilder {
        private Context context;
        private FatalErrorHandler errorHandler;
        private String accountName;
        private String location;
        private PushSystem pushSystem;
        private boolean debugLogsEnabled;

        private SessionBuilder() {
        }

        public SessionBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public SessionBuilder setErrorHandler(FatalErrorHandler errorHandler) {
            this.errorHandler = errorHandler;
            return this;
        }

        public SessionBuilder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public SessionBuilder setLocation(String location) {
            this.location = location;
            return this;
        }

        public SessionBuilder setPushSystem(PushSystem pushSystem) {
            this.pushSystem = pushSystem;
            return this;
        }

        public SessionBuilder setDebugLogsEnabled(boolean enabled) {
            this.debugLogsEnabled = enabled;
            return this;
        }

        /**
         * Callbacks of the session run on the thread that calls build, which must have a Looper.
         */
        public WebimSession build() {
            if (context == null) {
                throw new IllegalStateException("context is not set");
            }
            Looper looper = Looper.myLooper();
            Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
            return new WebimSession(new MessageStream(context.getApplicationContext(), handler));
        }
    }
}
