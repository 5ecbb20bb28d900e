// Stand-in for the social sign-in SDK (com.facebookRMR.android), which no registry serves.
package com.facebookRMR.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sign-in through the social network. The service cannot be reached from this build, so every
 * sign-in ends with a dialog error and no token.
 */
public class Facebook {
    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    private String accessToken;

    public Facebook(String appId) {
    }

    public void authorize(Activity activity, DialogListener listener) {
        listener.onError(new DialogError("sign-in service unreachable"));
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public String getAccessToken() {
        return accessToken;
    }
}
