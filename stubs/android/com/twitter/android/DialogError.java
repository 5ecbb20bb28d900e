// Stand-in for the social sign-in SDK (com.twitter.android), which no registry serves.
package com.twitter.android;

/** A sign-in dialog that failed. */
public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
