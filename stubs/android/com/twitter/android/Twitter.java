// Stand-in for the social sign-in SDK (com.twitter.android), which no registry serves.
package com.twitter.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Sign-in through the social network. The service cannot be reached from this build, so every
 * sign-in ends with a dialog error and no token.
 */
public class Twitter {
    public interface DialogListener {
        void onComplete(Bundle values);

        void onTwitterError(TwitterError e);

        void onError(DialogError e);

        void onCancel();
    }

    private String accessToken;
    private String secretToken;

    public void authorize(Activity activity, String consumerKey, String consumerSecret, DialogListener listener) {
        listener.onError(new DialogError("sign-in service unreachable"));
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSecretToken() {
        return secretToken;
    }
}
