// Stand-in for the social sign-in SDK (com.twitter.android), which no registry serves.
package com.twitter.android;

/** An error answer of the sign-in service. */
public class TwitterError extends RuntimeException {
    public TwitterError(String message) {
        super(message);
    }
}
