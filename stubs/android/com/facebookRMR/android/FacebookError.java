// Stand-in for the social sign-in SDK (com.facebookRMR.android), which no registry serves.
package com.facebookRMR.android;

/** An error answer of the sign-in service. */
public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
