/*
 * Lets the user enter an SMS confirmation code and confirm the phone, with a resend button that
 * stays disabled until a countdown ends. RequestSwitcher schedules EnableRequest on its own thread
 * after the remaining seconds stored in shared preferences (180 when nothing is stored).
 * EnableRequest then hops to the main thread, zeroes the stored value and enables the button. The
 * countdown survives leaving the screen because onPause and onDestroy save the remaining time from
 * delayer, which enableDelayed must have set first in onCreate. SendSms resends the code and
 * restarts the full countdown, while ConfirmTask posts the code and on success marks the phone
 * confirmed and opens the main screen.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.objects.UserAuthData;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.utils.ViewHelper;

public class ConfirmPhoneActivity extends BaseActivity {

    /**
     * Seconds the resend button stays disabled after a send, and the fallback when no remaining
     * time is stored.
     */
    private static final int DEFAULT_DELAY = 180;
    /**
     * Shared-preferences key for the seconds left before resend is enabled; written by saveDelay,
     * EnableRequest and SendSms.
     */
    private static final String DELAY_LEFT = "ConfirmPhoneActivity_delay_left";
    /**
     * Extra key for the phone number passed to display; the one-argument overload stores null.
     */
    private static final String INTENT = "intent";

    public static void display(Activity context) {
        display(context, null);
    }

    public static void display(Activity context, String phone) {
        Intent i = new Intent(context, ConfirmPhoneActivity.class);
        i.putExtra(INTENT, phone);
        context.startActivity(i);
    }

    private EditText txtCode;
    private Button request;
    private ProgressDialog dialog, dialogRequest;
    private Handler handler;
    /**
     * Handle of the pending enable task, so saveDelay can ask how much of the countdown is left.
     */
    private ScheduledFuture delayer;
    /**
     * A single core thread runs the countdown, keeping the wait off the main thread.
     */
    private RequestSwitcher switcher = new RequestSwitcher(1);

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return null;
    }

    private void initActionBar() {
        ActionBar bar = getSupportActionBar();

        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_phone);

        initActionBar();
        hideSideMenu();

        handler = new Handler();

        txtCode = (EditText) findViewById(R.id.txtCode);

        ViewHelper.setViewBackStates(txtCode, R.color.black, R.color.black, R.color.hint);

        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = txtCode.getText().toString();

                // An empty code is rejected with a toast and no request is sent.
                if (code.length() > 0) {
                    new ConfirmTask(code).execute();
                } else
                    showToast("Введите код подтверждения");
            }
        });

        request = (Button) findViewById(R.id.btnRequest);
        request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SendSms().execute();
            }
        });
        // The button starts disabled and is enabled only when the scheduled task fires.
        request.setEnabled(false);

        // Resumes the countdown from the stored value: leaving with 42 seconds left means
        // re-enabling 42 seconds after returning, and a first launch waits 180.
        switcher.enableDelayed();

        dialog = new ProgressDialog(this);
        dialog.setMessage("Подождите...");
        dialog.setCancelable(false);
        dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.bg_progress));

        dialogRequest = new ProgressDialog(this);
        dialogRequest.setMessage("Повторная отправка кода подтверждения регистрации...");
        dialogRequest.setCancelable(false);
        dialogRequest.setIndeterminateDrawable(getResources().getDrawable(R.drawable.bg_progress));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Placeholder entry so the saved state is never empty
        outState.putBoolean("fake", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveDelay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveDelay();
        switcher.shutdownNow();
    }

    private void saveDelay() {
        // getDelay goes negative once the task is due, so negatives are stored as 0, which makes
        // the next enableDelayed enable at once; the int cast drops fractions of a second.
        int delay = (int) delayer.getDelay(TimeUnit.SECONDS);


        SharedPreferences.Editor editor = LocalPersistence.getPreferences(this)
                .edit();

        editor.putInt(DELAY_LEFT, delay < 0 ? 0 : delay)
                .commit();

    }

    private class RequestSwitcher extends ScheduledThreadPoolExecutor {

        public RequestSwitcher(int corePoolSize) {
            super(corePoolSize);
        }

        public void enableDelayed() {
            long delay = LocalPersistence.getPreferences(ConfirmPhoneActivity.this)
                    .getInt(DELAY_LEFT, DEFAULT_DELAY);
            // Each call replaces the handle, so saveDelay always measures the most recently
            // scheduled countdown.
            delayer = schedule(new EnableRequest(), delay, TimeUnit.SECONDS);
        }

        private class EnableRequest implements Runnable {

            @Override
            public void run() {
                // This runs on the executor thread, so the view change is posted to the handler
                // created on the main thread in onCreate.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Storing 0 means a later launch does not make the user wait again.
                        LocalPersistence.getPreferences(ConfirmPhoneActivity.this)
                                .edit()
                                .putInt(DELAY_LEFT, 0)
                                .commit();
                        request.setEnabled(true);
                    }
                });

            }
        }
    }

    class SendSms extends BaseActivity.ErrorHandlerTask<Void, Void, Void> {

        @Override
        protected Void work() throws Exception {
            client.sendSms(getAuthData());
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Disabled while the request runs so the user cannot trigger several sends at once.
            request.setEnabled(false);
            dialogRequest.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialogRequest.dismiss();

            if (error == null) {
                showToast("Код подтверждения успешно отправлен по SMS");
            }

            // The full countdown restarts after every attempt, whether or not the send succeeded.
            LocalPersistence.getPreferences(ConfirmPhoneActivity.this)
                    .edit()
                    .putInt(DELAY_LEFT, DEFAULT_DELAY)
                    .commit();
            // After onDestroy the executor is shut down and would reject new tasks, so none is
            // scheduled.
            if (!switcher.isShutdown()) {
                switcher.enableDelayed();
            }
        }
    }

    class ConfirmTask extends BaseActivity.ErrorHandlerTask<Void, Void, Void> {
        private final String code;

        public ConfirmTask(String code) {
            this.code = code;
        }

        @Override
        protected Void work() throws Exception {
            client.confirmPhone(getAuthData(), code);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (dialog != null && dialog.isShowing() && isRunning) {
                dialog.dismiss();
            }

            if (error == null) {
                showToast("Регистрация подтверждена.");

                // On success the stored auth data is marked confirmed before leaving for the main
                // screen.
                UserAuthData authData = getAuthData();
                authData.setPhoneConfirmed(true);
                setAuthData(authData);
                MainActivity.display(ConfirmPhoneActivity.this);
            }
        }

    }

    @Override
    public String getActivityTitle() {
        return "Подтверждение регистрации";
    }
}
