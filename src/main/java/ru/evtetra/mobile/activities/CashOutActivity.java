/*
 * Runs the cash-out flow. The user asks for a one-time password by SMS and types the code. The
 * server then returns a page url, which opens in CashOutWebActivity, and the web page's result
 * goes on to CashOutConfirmActivity, whose outcome becomes this activity's result. Each background
 * task reports back by broadcasting an intent that carries mToken and an action code, and the
 * receiver registered in onCreate dispatches on that code. Each button switcher is advanced and
 * loses its click listener when tapped, and the receiver puts the listener back when the user may
 * try again.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import java.util.UUID;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.utils.LocalBroadcaster;
import ru.evtetra.mobile.views.ViewDequeSwitcher;

public class CashOutActivity extends BaseActivity {

    private static final String TAG = "evtetra.CashOutActivity";
    /**
     * Request codes that let onActivityResult tell the web page's result (0) from the confirmation
     * screen's result (1).
     */
    private static int REQUEST_CODE_WEB = 0;
    private static int REQUEST_CODE_CONFIRM = 1;

    private EditText mConfirmText;
    private ViewDequeSwitcher mContinue;
    private ViewDequeSwitcher mGetPassword;
    private ViewSwitcher mSwitcher;

    /**
     * Отправка смс с одноразовым паролем
     */
    private class SendSMSTask extends BaseTask<Void, Void, Boolean> {
        @Override
        protected Boolean work() {
            // Asks Client to send the SMS with the one-time password, and the Boolean it returns
            // is handed to onPostExecute.
            return Client.getInstance(CashOutActivity.this).sendSMSWallet(getAuthData());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The outcome is broadcast rather than applied to views here, and the receiver in
            // onCreate handles it. setPackage limits delivery to this app, and the token lets the
            // receiver ignore broadcasts from any other instance.
            Intent intent = new Intent(INTENT_FILTER);
            intent.setPackage(getPackageName());
            intent.putExtra(EXTRA_TOKEN, mToken);
            intent.putExtra(ACTION, ACTION_SMS_SENT);
            intent.putExtra(EXTRA_SMS_RESULT, result);
            sendBroadcast(intent);
        }
    }


    /**
     * Получение url страницы вывода средств
     */
    private class GetUrlTask extends BaseTask<Void, Void, String> {
        @Override
        protected String work() {
            // The sentinel is the default, so a WrongCodeException from Client leaves WRONG_CODE
            // as the result. A null result means a general error, and any other string is taken as
            // the page url.
            String result = WRONG_CODE;
            try {
                result =  Client.getInstance(CashOutActivity.this).getCashOutUrl(getAuthData(), mConfirmText.getText().toString());
            } catch (WrongCodeException e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Null shows an error and closes the screen, the sentinel reports a wrong code, and
            // anything else is broadcast as the url.
            if (result == null) {
                showToast("Произошла ошибка.");
                finish();
            } else if (result.equals(WRONG_CODE)) {
                Intent intent = new Intent(INTENT_FILTER);
                intent.setPackage(getPackageName());
                intent.putExtra(EXTRA_TOKEN, mToken);
                intent.putExtra(ACTION, ACTION_WRONG_CODE);
                sendBroadcast(intent);
            } else {
                Intent intent = new Intent(INTENT_FILTER);
                intent.setPackage(getPackageName());
                intent.putExtra(EXTRA_TOKEN, mToken);
                intent.putExtra(ACTION, ACTION_URL);
                intent.putExtra(EXTRA_URL, result);
                sendBroadcast(intent);
            }
        }
    }


    /**
     * Sentinel compared with equals in GetUrlTask.onPostExecute. It is only distinguishable from a
     * real url because a url cannot take this exact text.
     */
    private static final String WRONG_CODE = "CashOutActivity_wrong_code";
    public static class WrongCodeException extends Exception {}

    private static final String INTENT_FILTER = "CashOutActivity_intent_filter";
    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;

    private static final String ACTION = "action";
    private static final String EXTRA_TOKEN = "EXTRA_TOKEN";
    /**
     * Fresh random token per activity instance, attached to every broadcast this instance sends
     * and checked first in the receiver.
     */
    private final String mToken = UUID.randomUUID().toString();


    /**
     * Action codes carried under ACTION. The receiver reads them with a default of -1, which falls
     * to the default branch.
     */
    private static final int ACTION_WRONG_CODE = 2;
    private static final int ACTION_URL = 1;
    private static final int ACTION_SMS_SENT = 0;

    private static final String EXTRA_SMS_RESULT = "EXTRA_SMS_RESULT";
    private static final String EXTRA_URL = "EXTRA_URL";

    /**
     * Extra keys read from the result intent of CashOutWebActivity in onActivityResult.
     */
    public static final String EXTRA_WEB_ERROR = "EXTRA_WEB_ERROR";
    public static final String EXTRA_WEB_SERVICE = "EXTRA_WEB_SERVICE";
    public static final String EXTRA_WEB_AMOUNT = "EXTRA_WEB_AMOUNT";
    public static final String EXTRA_WEB_ID = "EXTRA_WEB_ID";

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.WALLET;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Canceled is the default result, so leaving the screen before the confirmation step ends
        // as canceled.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.activity_cash_out);

        mSwitcher = (ViewSwitcher) findViewById(R.id.activity_cash_out_switcher);

        mGetPassword = (ViewDequeSwitcher) findViewById(R.id.activity_cash_out_get_password);
        final View.OnClickListener getPasswordListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances the switcher and detaches the listener, so further taps cannot start
                // more SMS tasks. On a failed send the receiver restores the previous view and
                // this listener.
                mGetPassword.showNext();
                new SendSMSTask().execute();
                mGetPassword.setOnClickListener(null);
            }
        };
        mGetPassword.setOnClickListener(getPasswordListener);

        mConfirmText = (EditText) findViewById(R.id.activity_cash_out_confirm);
        mConfirmText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Continue shows only when the code field holds at least one character, and an
                // empty field hides it again.
                if (editable != null && !editable.toString().equals("")) {
                    mContinue.setVisibility(View.VISIBLE);
                } else {
                    mContinue.setVisibility(View.INVISIBLE);
                }
            }
        });


        mContinue = (ViewDequeSwitcher) findViewById(R.id.activity_cash_out_get_continue);
        // Hidden until text is typed. It stays in the layout because INVISIBLE keeps its space.
        mContinue.setVisibility(View.INVISIBLE);
        // mContinueListener is already set here because field initialisers run when the activity
        // object is constructed, before onCreate.
        mContinue.setOnClickListener(mContinueListener);

        mFilter = new IntentFilter(INTENT_FILTER);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Drops broadcasts whose token is missing or belongs to another instance.
                if (!mToken.equals(intent.getStringExtra(EXTRA_TOKEN))) {
                    return;
                }

                int action = intent.getIntExtra(ACTION, -1);
                switch (action) {
                    case ACTION_SMS_SENT:
                        boolean sent = intent.getBooleanExtra(EXTRA_SMS_RESULT, false);

                        if (sent) {
                            onSMSSent();
                        } else {
                            // On a failed send the button goes back to its previous view and
                            // regains its listener, so the user can request the password again.
                            mGetPassword.showPrevious();
                            mGetPassword.setOnClickListener(getPasswordListener);
                            showToast("При отправке пароля произошла ошибка.");
                        }
                        break;
                    case ACTION_URL:
                        // In both the url case and the wrong-code case, the continue button is
                        // restored and its listener reattached, so the code can be submitted again
                        // after returning from the web page or correcting it.
                        mContinue.showPrevious();
                        mContinue.setOnClickListener(mContinueListener);

                        String url = intent.getStringExtra(EXTRA_URL);

                        if (url != null) {
                            CashOutWebActivity.display(CashOutActivity.this, url, REQUEST_CODE_WEB);
                        }
                        break;
                    case ACTION_WRONG_CODE:
                        mContinue.showPrevious();
                        mContinue.setOnClickListener(mContinueListener);

                        showToast("Неверный код подтверждения.");
                        break;
                    default:
                        break;
                }
            }
        };
        // Registered for the whole life of the activity, and onDestroy unregisters it.
        LocalBroadcaster.registerReceiver(this, mReceiver, mFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web page's result only opens the confirmation screen. The confirmation result, in
        // contrast, ends this activity.
        if (requestCode == REQUEST_CODE_WEB) {
            if (resultCode == RESULT_OK && data != null) {
                int amount = 0;
                try {
                    amount = data.getIntExtra(EXTRA_WEB_AMOUNT, 0);
                } catch (NumberFormatException e) {
                }
                String service = data.getStringExtra(EXTRA_WEB_SERVICE);
                String id = data.getStringExtra(EXTRA_WEB_ID);
                // Confirmation opens only for a positive amount and a non-null service, while id
                // may be null. Otherwise the user stays on the code screen.
                if (amount > 0 && service != null) {
                    CashOutConfirmActivity.display(this, service, amount, id, REQUEST_CODE_CONFIRM);
                }
            } else if (resultCode == RESULT_CANCELED && data != null) {
                String message = data.getStringExtra(EXTRA_WEB_ERROR);
                if (message != null) {
                    showToast(message);
                }

            }
        } else if (requestCode == REQUEST_CODE_CONFIRM) {
            if (resultCode == RESULT_OK) {
                // Forwards the confirmation data, which holds the operation id and amount, as this
                // activity's own OK result.
                setResult(RESULT_OK, data);
                finish();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private View.OnClickListener mContinueListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same pattern as the password button: advance the switcher, start the task, and
            // detach the listener until the receiver reattaches it.
            mContinue.showNext();
            new GetUrlTask().execute();
            mContinue.setOnClickListener(null);
        }
    };

    private void onSMSSent() {
        // Advances the password button, then after 2000 ms moves the outer ViewSwitcher to its
        // next child.
        mGetPassword.showNext();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwitcher.showNext();
            }
        }, 2000);
    }

    public static void display(Activity c, int requestCode) {
        // Uses the application context for the component, while the launch itself goes through the
        // calling activity, so the result comes back to it.
        Intent intent = new Intent(c.getApplicationContext(), CashOutActivity.class);
        c.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getActivityTitle() {
        return "Вывод средств";
    }

}
