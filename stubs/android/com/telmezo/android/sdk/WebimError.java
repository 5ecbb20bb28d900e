// Stand-in for the online chat SDK (com.telmezo.android.sdk), whose server and library cannot be had.
package com.telmezo.android.sdk;

/**
 * An error of one of the kinds in T, with a readable description.
 */
public class WebimError<T extends Enum<T>> {
    private final T errorType;
    private final String errorString;

    public WebimError(T errorType, String errorString) {
        this.errorType = errorType;
        this.errorString = errorString;
    }

    public T getErrorType() {
        return errorType;
    }

    public String getErrorString() {
        return errorString;
    }
}
