/*
 * Signs a user in with login and password, or with a Facebook token or VK user id. Each attempt
 * runs as an AuthTask that shows a blocking progress dialog and, when done, broadcasts the
 * resulting UserAuthData (null on failure) inside the app package, tagged with a random
 * per-process token. The receiver registered in onCreate drops broadcasts without that token,
 * dismisses the dialog and, on data, calls processAuth, which stores the session, remembers the
 * login, returns RESULT_OK and finishes, then asks for phone confirmation if needed. Social
 * sign-ins rejected with "user.not.found" open registration instead, and registration and
 * password-reset screens report back through onActivityResult.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.redmadrobot.socialauthorization.SocialAuthorization;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.UserAuthData;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.utils.LocalBroadcaster;
import ru.evtetra.mobile.utils.Logger;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.ViewHelper;

public class LoginActivity extends BaseActivity {

    private static final String EXTRA_USER_DATA = "extra_user_data";
    private static final String STATE_PROGRESS = "state_progress";
    private static final String ACTION = "action";
    private static final int ACTION_AUTH = 0;
    private static final String INTENT_FILTER = "ru.evtetra.mobile.activities.LoginActivity.INTENT_FILTER";
    private static final String EXTRA_TOKEN = "extra_token";
    /**
     * Generated once per class load, so onReceive accepts only broadcasts sent by tasks in this
     * process.
     */
    private static final String BROADCAST_TOKEN = UUID.randomUUID().toString();
    private static final String LOG_TAG = "LoginActivity";

    private static final String LOG_ACTION = "login";

    /**
     * Preferences key for the last login that signed in, used to prefill the login box.
     */
    private static final String LAST_SUCCESSFUL_LOGIN = LOG_TAG + "_lastSuccessfulLogin";
    private IntentFilter mFilter;
    private EditText mTxtLogin;
    private EditText mTxtPassword;
    private View mLogo;
    private ProgressDialog progressDialog;
    private BroadcastReceiver mReceiver;
    private int SUCCESS = 1;
    private int FAIL = 0;

    private SocialAuthorization socialAuthorization;
    /**
     * A Facebook access token or a VK user id each start the matching login task.
     */
    private final SocialAuthorization.Callback callback = new SocialAuthorization.Callback() {
        @Override
        public void onFacebookAuthorized(String accessToken) {
            new LoginWithFacebookTask(accessToken).execute();
        }

        @Override
        public void onVkontakteAuthorized(String userId) {
            new LoginWithVkontakteTask(userId).execute();
        }

        @Override
        public void onTwitterAuthorized(String token, String secret) {
        }
    };

    class LoginWithVkontakteTask extends AuthTask {
        private final String accessToken;

        public LoginWithVkontakteTask(String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        protected UserAuthData work() throws Exception {
            return client.socialLoginVk(accessToken);
        }

        @Override protected void onPostExecute(UserAuthData result) {
            super.onPostExecute(result);
            // The base class has already broadcast the failure; for an unknown social user,
            // registration opens with data parsed from the error response, the social token and
            // the network.
            if(error != null && error instanceof Client.NetworkException &&
                    ((Client.NetworkException) error).getErrorCodes().contains("user.not.found")) {
                Client.NetworkException ex = (Client.NetworkException) error;
                UserAuthData uad = new UserAuthData();
                if(ex.getResponseObj() != null) {
                    try {
                        // A parse failure is ignored, so registration still opens with whatever
                        // data was filled in.
                        uad.parse(ex.getResponseObj());
                    } catch(JSONException e) {

                    }
                }
                RegisterActivity.display(LoginActivity.this, uad, accessToken, RegisterActivity.SocialNetworks.VK);
            }
        }
    }

    class LoginWithFacebookTask extends AuthTask {
        private final String accessToken;

        public LoginWithFacebookTask(String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        protected UserAuthData work() throws Exception {
            return client.socialLoginFb(accessToken);
        }

        @Override protected void onPostExecute(UserAuthData result) {
            super.onPostExecute(result);
            if(error != null && error instanceof Client.NetworkException &&
                    ((Client.NetworkException) error).getErrorCodes().contains("user.not.found")) {
                Client.NetworkException ex = (Client.NetworkException) error;
                // Unlike the VK task, the data passed to registration stays null when the error
                // response carries no body.
                UserAuthData uad = null;
                if(ex.getResponseObj() != null) {
                    try {
                        uad = new UserAuthData();
                        uad.parse(ex.getResponseObj());
                    } catch(JSONException e) {

                    }
                }
                RegisterActivity.display(LoginActivity.this, uad, accessToken, RegisterActivity.SocialNetworks.FB);
            }
        }
    }

    @Override
    public BaseActivity.EvtetraMenuItem getMenuItemType() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        socialAuthorization = new SocialAuthorization(this, callback, "YOUR_FACEBOOK_APP_ID", "YOUR_VK_APP_ID");
        if(getMenu() != null) {
            getMenu().setTouchModeAbove(2);
        }
        hideSideMenu();

        // Cancelled is the default result, so leaving without signing in reports a cancel to the
        // caller.
        setResult(RESULT_CANCELED);
        mLogo = findViewById(R.id.imageView);
        mTxtLogin = (EditText) findViewById(R.id.txtLogin);
        ViewHelper.setViewBackStates(mTxtLogin, R.color.black, R.color.black, R.color.hint);

        mTxtPassword = (EditText) findViewById(R.id.txtPassword);
        ViewHelper.setViewBackStates(mTxtPassword, R.color.black, R.color.black, R.color.hint);

        // Prefills the last successful login with the cursor at its end; any failure is only
        // logged.
        try {
            String login = LocalPersistence.getPreferences(this).getString(LAST_SUCCESSFUL_LOGIN, "");
            mTxtLogin.setText(login);
            mTxtLogin.setSelection(login.length());
        } catch(Exception e) {
            Log.e("LogingAvitvityTag", Log.getStackTraceString(e));
        }

        // Values saved in onSaveInstanceState override the prefilled login after recreation.
        if(savedInstanceState != null) {
            mTxtLogin.setText(savedInstanceState.getString("login"));
            mTxtPassword.setText(savedInstanceState.getString("password"));
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.bg_progress));
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.bg_progress));
        progressDialog.setMessage("Авторизация...");
        // The dialog cannot be dismissed by the user; only the auth broadcast closes it.
        progressDialog.setCancelable(false);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new LoginTask(mTxtLogin.getText().toString(), mTxtPassword.getText().toString()).execute();
            }
        });

        findViewById(R.id.btnRegister2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.display(LoginActivity.this);
            }
        });

        findViewById(R.id.btnVk).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                socialAuthorization.authInVkontakte();
            }
        });

        findViewById(R.id.btnFacebook).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                socialAuthorization.authInFacebook();
            }
        });

        findViewById(R.id.btnResetPass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String login = mTxtLogin.getText().toString();
                // A password reset needs a non-empty login; otherwise an error dialog is shown.
                if (login.length() > 0) {
                    ResetPassActivity.display(LoginActivity.this, login);
                }
                else {
                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle(getResources().getString(R.string.login_error_title))
                            .setMessage(getResources().getString(R.string.login_error_description))
                            .setNegativeButton("Закрыть", null)
                            .create()
                            .show();
                }
            }
        });

        // A dialog that was showing when state was saved is shown again, so the pending task's
        // broadcast still has a dialog to close.
        if(savedInstanceState != null && savedInstanceState.getBoolean(STATE_PROGRESS, false)) {
            progressDialog.show();
        }

        mFilter = new IntentFilter(INTENT_FILTER);
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if(!BROADCAST_TOKEN.equals(intent.getStringExtra(EXTRA_TOKEN))) {
                    return;
                }
                // A missing action reads as -1, and any action other than ACTION_AUTH is ignored.
                int action = intent.getIntExtra(ACTION, -1);
                switch(action) {
                    case ACTION_AUTH:
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        final UserAuthData result = (UserAuthData) intent.getSerializableExtra(EXTRA_USER_DATA);
                        if(result != null) {
                            processAuth(result);
                            Logger.logEvent(LoginActivity.this, "auth", LOG_ACTION, "confirmed", null);
                        }
                        else {
                            Logger.logEvent(LoginActivity.this, "auth", LOG_ACTION, "failed", null);
                        }
                        break;
                }
            }
        };
        // The receiver lives from onCreate to onDestroy, so a broadcast sent while paused is
        // still received.
        LocalBroadcaster.registerReceiver(this, mReceiver, mFilter);
    }

    @Override
    protected void onResume() {
        // A screen resumed while already signed in closes at once.
        if(getAuthData() != null) {
            finish();
        }
        super.onResume();
        if(mLogo != null) {
            mLogo.requestFocus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("login", mTxtLogin.getText().toString());
        outState.putString("password", mTxtPassword.getText().toString());
        // Saved so the progress dialog can be restored after recreation.
        outState.putBoolean(STATE_PROGRESS, progressDialog.isShowing());
    }

    /**
     * Return data on pass reset in intent.
     *  data != null && data.hasExtra("pass")
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Social auth sees every result first. CALL_REGISTER delivers UserAuthData under
        // "authData".
        socialAuthorization.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == CALL_RESET_PASS) {
            if(resultCode == Activity.RESULT_OK) {
                if(intent != null) {
                    // A password returned from the reset screen starts a login with the login
                    // currently in the text box.
                    String pass = intent.getStringExtra("pass");
                    if(pass != null) {
                        new LoginTask(mTxtLogin.getText().toString(), pass).execute();
                    }
                }
            }
        }
        else if(requestCode == CALL_REGISTER) {
            if(resultCode == Activity.RESULT_OK) {
                UserAuthData authData = (UserAuthData) intent.getSerializableExtra("authData");
                processAuth(authData);
            }
        }
    }

    /**
     * Records the login source for analytics; the result comes back under CALL_LOGIN.
     */
    public static void display(Activity context, String source) {
        // The screen is started before the event is tracked.
        display(context);
        MixpanelHelper.track(new MixpanelHelper.Event("Login").addLoginPath(source));
    }

    private static void display(Activity context) {
        Intent i = new Intent(context, LoginActivity.class);
        // The caller receives RESULT_OK after processAuth, or the default RESULT_CANCELED.
        context.startActivityForResult(i, CALL_LOGIN);
    }

    /**
     * Subclasses supply only work(); this class shows the progress dialog before the work and,
     * afterwards, broadcasts the result and records analytics.
     */
    abstract class AuthTask extends ErrorHandlerTask<Void, Void, UserAuthData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(UserAuthData result) {
            super.onPostExecute(result);

            Intent intent = new Intent(INTENT_FILTER);
            // Restricting the intent to this app's package keeps the broadcast from leaving the
            // app.
            intent.setPackage(getPackageName());
            intent.putExtra(EXTRA_TOKEN, BROADCAST_TOKEN);

            // Добавляем в интент имя действия
            intent.putExtra(ACTION, ACTION_AUTH);

            // Добавляем в интент данные пользователя
            intent.putExtra(EXTRA_USER_DATA, result);

            // Отправляем интент с маркером о завершении действия
            sendBroadcast(intent);

            logResult(result != null, error);
        }

        /**
         * Success tracks LoginSuccess; a NetworkException with at least one code tracks LoginError
         * with the first code; in every other case a null event is passed to track.
         */
        private void logResult(boolean success, Exception ex) {
            MixpanelHelper.Event event = null;
            if(success) {
                event = new MixpanelHelper.Event("LoginSuccess");
            } else if(ex instanceof Client.NetworkException) {
                List<String> errorList = ((Client.NetworkException) ex).getErrorCodes();
                if (errorList != null && errorList.size() > 0) {
                    event = new MixpanelHelper.Event("LoginError").addErrorMsg(errorList.get(0));
                }
            }
            MixpanelHelper.track(event);
        }
    }

    class LoginTask extends AuthTask {

        private final String login;
        private final String password;

        public LoginTask(String login, String password) {
            // The login is lowercased and trimmed before it is sent, so " User@Mail " becomes
            // "user@mail".
            this.login = login.toLowerCase().trim();
            this.password = password;
        }

        @Override
        protected UserAuthData work() throws Exception {
            return client.login(login, password);
        }

        @Override
        protected void onPostExecute(UserAuthData userAuthData) {
            // The normalised login is set on the result before the broadcast, so processAuth
            // stores that form as the last successful login.
            if(userAuthData != null) {
                userAuthData.setLogin(login);
            }
            super.onPostExecute(userAuthData);
        }
    }

    /**
     * Order matters: the session is stored and the result set before finish(), and phone
     * confirmation is launched afterwards using the number from the result.
     */
    void processAuth(final UserAuthData result) {
        setAuthData(result);

        LocalPersistence.getPreferences(LoginActivity.this)
                .edit().putString(LAST_SUCCESSFUL_LOGIN, result.getLogin()).commit();

        setResult(RESULT_OK);
        finish();
        if(!result.isPhoneConfirmed()) {
            ConfirmPhoneActivity.display(LoginActivity.this, result.getMobile());
        }
    }

    @Override
    public String getActivityTitle() {
        return "Авторизация";
    }
}
