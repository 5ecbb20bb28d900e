// Stand-in for the online chat SDK (com.telmezo.android.sdk), whose server and library cannot be had.
package com.telmezo.android.sdk;

/**
 * Told about errors that end the session. The in-memory session has none to report.
 */
public interface FatalErrorHandler {

    void onError(WebimError<FatalErrorType> error);

    enum FatalErrorType {
        ACCOUNT_BLOCKED,
        VISITOR_BANNED
    }
}
