// Stand-in for the social sign-in SDK (com.facebookRMR.android), which no registry serves.
package com.facebookRMR.android;

/** A sign-in dialog that failed. */
public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
