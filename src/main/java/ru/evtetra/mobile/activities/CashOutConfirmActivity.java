/*
 * Shows the cash-out details passed in by display: the amount with its leading part in bold, the
 * service, the operation id, and the user's phone when auth data exists. Confirm sends the
 * operation id to Client on a background task. The outcome comes back as a tokened broadcast, just
 * as in CashOutActivity. The receiver then sets RESULT_OK with the id and amount, or
 * RESULT_CANCELED, and finishes, while the cancel button finishes as canceled.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import java.util.UUID;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.UserAuthData;
import ru.evtetra.mobile.utils.LocalBroadcaster;
import ru.evtetra.mobile.utils.NumberFormatter;

public class CashOutConfirmActivity extends BaseActivity {

    public static final String EXTRA_AMOUNT = "CashOutConfirmActivity_extra_amount";
    public static final String EXTRA_SERVICE = "CashOutConfirmActivity_extra_service";
    public static final String EXTRA_ID = "CashOutConfirmActivity_extra_id";
    private static final String ACTION = "CashOutConfirmActivity_action";
    private static final String EXTRA_TOKEN = "CashOutConfirmActivity_extra_token";
    /**
     * Per-instance random token, so the receiver acts only on broadcasts from this instance's
     * ConfirmTask.
     */
    private final String mToken = UUID.randomUUID().toString();

    private static final int ACTION_CONFIRM = 0;

    private static final String INTENT_FILTER = "CashOutConfirmActivity_intent_filter";
    public static final String EXTRA_CONFIRMED = "EXTRA_CONFIRMED";
    private int mAmount;
    private String mService;
    private String mId;

    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Canceled is the default, so leaving by back press reports no confirmation.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.activity_cash_out_confirm);

        // The amount defaults to 0 when the extra is absent, while the service and id may be null.
        mAmount = getIntent().getIntExtra(EXTRA_AMOUNT, 0);
        mService = getIntent().getStringExtra(EXTRA_SERVICE);
        mId = getIntent().getStringExtra(EXTRA_ID);

        Spannable spannable = new SpannableString(NumberFormatter.formatMoney("%,d", mAmount));
        // Bold runs from the first character to length minus 2, so the last two characters stay
        // plain. For example, a formatted string of 9 characters gets bold on characters 0 to 6.
        spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spannable.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.activity_cash_out_confirm_amount)).setText(spannable);
        ((TextView) findViewById(R.id.activity_cash_out_confirm_service)).setText(mService);
        ((TextView) findViewById(R.id.tvOperationId)).setText("Номер операции: " + mId);

        UserAuthData userAuthData = getAuthData();
        // The phone field is filled only when auth data is available, and otherwise keeps its
        // layout text.
        if (userAuthData != null) {
            String phone = userAuthData.getMobile();
            ((TextView) findViewById(R.id.activity_cash_out_confirm_phone)).setText(phone);
        }

        findViewById(R.id.activity_cash_out_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.activity_cash_out_confirm_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Each tap starts a new ConfirmTask, and the first result broadcast to arrive
                // finishes the activity.
                new ConfirmTask().execute();
            }
        });

        mFilter = new IntentFilter(INTENT_FILTER);
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                if (!mToken.equals(intent.getStringExtra(EXTRA_TOKEN))) {
                    return;
                }
                int action = intent.getIntExtra(ACTION, -1);
                switch (action) {
                    case ACTION_CONFIRM:
                        boolean isConfirmed = intent.getBooleanExtra(EXTRA_CONFIRMED, false);

                        // The OK result carries EXTRA_ID and EXTRA_AMOUNT, which CashOutActivity
                        // passes on unchanged as its own result.
                        if (isConfirmed) {
                            Intent i = new Intent();
                            Bundle b = new Bundle();
                            b.putString(EXTRA_ID, mId);
                            b.putInt(EXTRA_AMOUNT, mAmount);
                            i.putExtras(b);
                            CashOutConfirmActivity.this.setResult(RESULT_OK, i);
                        } else {
                            CashOutConfirmActivity.this.setResult(RESULT_CANCELED);
                        }
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
        LocalBroadcaster.registerReceiver(this, mReceiver, mFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.WALLET;
    }

    @Override
    public String getActivityTitle() {
        return "Вывод средств";
    }

    /**
     * Packs the amount, service and id under this class's extra keys. They are read back in
     * onCreate.
     */
    public static void display(Activity c, String service, int amount, String id, int requestCode) {
        Intent intent = new Intent(c, CashOutConfirmActivity.class);
        intent.putExtra(EXTRA_AMOUNT, amount);
        intent.putExtra(EXTRA_SERVICE, service);
        intent.putExtra(EXTRA_ID, id);
        c.startActivityForResult(intent, requestCode);
    }

    private class ConfirmTask extends BaseTask<Void, Void, Boolean> {
        @Override
        protected Boolean work() {
            return Client.getInstance(CashOutConfirmActivity.this).getCashOutConfirm(getAuthData(), mId);
        }

        @Override
        public void onPostExecute(Boolean result) {
            // The server's answer is broadcast with this instance's token and ACTION_CONFIRM, and
            // setPackage limits delivery to this app.
            Intent intent = new Intent(INTENT_FILTER);
            intent.setPackage(getPackageName());
            intent.putExtra(EXTRA_TOKEN, mToken);
            intent.putExtra(ACTION, ACTION_CONFIRM);
            intent.putExtra(EXTRA_CONFIRMED, result);
            sendBroadcast(intent);
        }
    }
}
