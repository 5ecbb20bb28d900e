// Stand-in for the social sign-in SDK (com.vkontakte.android), which no registry serves.
package com.vkontakte.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * The sign-in screen of the social network. The service cannot be reached from this build, so it
 * closes at once, cancelled, with no token.
 */
public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
