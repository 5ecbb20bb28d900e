/*
 * Gson-mapped base for server responses; it holds only the error string that the subclasses
 * inherit.
 */
package com.telmezo.android.sdk.impl.items.responses;

public class ErrorResponse {

    private String error;

    public String getError() {
        return error;
    }

}
