/*
 * Lets the user pay for the Bet passed in the launching intent with a promo code. The pay button
 * is enabled only while the input is non-empty and no request is running. Pressing it starts
 * PromocodeLoader, which sends the code through Client and posts the result as a local broadcast.
 * The receiver registered in onCreate hands that result to onLoadFinished, clears the loading
 * flag, hides the progress dialog and re-enables the button. The loading flag is saved across
 * recreation, so the dialog is shown again after a rotation while a request is pending.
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
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.objects.PayType;
import ru.evtetra.mobile.objects.PromocodeResult;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.views.FontTextView;

/**
 * Экран ввода промокода при оплате билета
 */
public class PromocodeActivity extends BaseActivity {

  public static final String EXTRA_BET = "extra_bet";
  public static final String EXTRA_PAYTYPE = "extra_paytype";


  private IntentFilter mIntentFilter;
  private BroadcastReceiver mReceiver;

  private static final String STATE_IS_LOADING = "is_loading";
  /**
   * Set by PromocodeLoader before the request and cleared by the receiver. While it is set,
   * afterTextChanged keeps the pay button disabled.
   */
  private boolean mIsLoading = false; //блокировка кнопки оплаты при обработке запроса
  private static final String INTENT_FILTER = "PromocodeActivity_intent_filter";
  private Bet mBet;
  private TextView mPromoInput;
  private TextView mPay;
  private ProgressDialog mProgressDialog;
  private Toast mToast;

  private PayType mPaytype;

  @Override
  public EvtetraMenuItem getMenuItemType() {
    return EvtetraMenuItem.LOTTERY;
  }

  @Override
  protected void onCreate(Bundle state) {
    super.onCreate(state);
    setContentView(R.layout.activity_promocode);

    Intent intent = getIntent();
    mBet = (Bet) intent.getSerializableExtra(EXTRA_BET);
    mPaytype = (PayType) intent.getSerializableExtra(EXTRA_PAYTYPE);

    mPromoInput = (TextView) findViewById(R.id.promo);
    mPromoInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        if (editable.length() > 0 && !mIsLoading) {
          mPay.setEnabled(true);
        } else {
          mPay.setEnabled(false);
        }
      }
    });
    mPay = (TextView) findViewById(R.id.btnPay);

    FontTextView price = (FontTextView) findViewById(R.id.price);
    price.setText(NumberFormatter.formatMoney("К оплате — %,d", mBet.getPrice()));

    mPay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new PromocodeLoader(PromocodeActivity.this).execute();
      }
    });

    mProgressDialog = new ProgressDialog(this);
    mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.bg_progress));
    mProgressDialog.setCancelable(false);
    mProgressDialog.setMessage("Подождите...");

    mIntentFilter = new IntentFilter(INTENT_FILTER);
    // The result arrives through this receiver instead of directly from the task, and the receiver
    // is registered until onDestroy.
    mReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        PromocodeResult promoResult =
            (PromocodeResult) intent.getSerializableExtra(EXTRA_PROMO_RESULT);
        onLoadFinished(promoResult);
        mIsLoading = false;
        mProgressDialog.dismiss();

        // The button is re-enabled only if a code is still entered, matching the rule in
        // afterTextChanged.
        if (mPromoInput.getText() != null && mPromoInput.getText().toString().length() > 0) {
          mPay.setEnabled(true);
        }
      }
    };

    LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mIntentFilter);

    // Only the flag is restored here; the result still comes through the newly registered
    // receiver.
    if (state != null) {
      mIsLoading = state.getBoolean(STATE_IS_LOADING);
      if (mIsLoading) {
        mProgressDialog.show();
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public String getActivityTitle() {
    return "Подарочный код";
  }

  /**
   * результат ввода промокода
   * @param result
   */
  public void onLoadFinished(PromocodeResult result) {
    // A server error message is checked first, so it wins even if the status is "ok". A null
    // result, or any status other than "ok", ends in a generic toast. Failures are logged with
    // code 1 and success with code 0.
    if (result != null && result.error != null) {
      new AlertDialog.Builder(PromocodeActivity.this)
          .setTitle("Ошибка").setMessage(result.error).setPositiveButton("ОК", null).show();
      PaymentActivity.logResult(PromocodeActivity.this, mPaytype, 1);
    } else if (result != null && result.status.equals("ok")) {
      PaymentActivity.logResult(PromocodeActivity.this, mPaytype, 0);
      setResult(RESULT_OK);
      finish();
    } else {
      PaymentActivity.logResult(PromocodeActivity.this, mPaytype, 1);
      toast("Произошла ошибка.");
    }
  }

  private void toast(String message) {

    // Cancelling the previous toast makes a new message replace the old one instead of queuing
    // behind it.
    if (mToast != null) {
      mToast.cancel();
    }
    mToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
    mToast.show();
  }

  public static void display(Activity activity, Bet bet, int requestCode, PayType payType) {

    Intent i = new Intent(activity.getApplicationContext(), PromocodeActivity.class);
    i.putExtra(EXTRA_BET, bet);
    i.putExtra(EXTRA_PAYTYPE, payType);

    activity.startActivityForResult(i, requestCode);
  }

  @Override
  protected void onSaveInstanceState(Bundle state) {
    super.onSaveInstanceState(state);
    state.putBoolean(STATE_IS_LOADING, mIsLoading);
  }

  private class PromocodeLoader extends BaseTask<Void, Void, PromocodeResult> {
    private Context mContext;

    public PromocodeLoader(Context context) {
      mContext = context;
    }

    @Override
    protected void onPreExecute() {
      // Runs before the request: it blocks the button and shows the non-cancellable progress
      // dialog, so the code cannot be submitted twice.
      mIsLoading = true;
      mPay.setEnabled(false);
      mProgressDialog.show();
    }

    @Override
    protected PromocodeResult work() {
      Client client = Client.getInstance(PromocodeActivity.this);
      // The request uses the current auth data, the bet and the text in the input at the time the
      // task runs.
      return client.usePromocode(getAuthData(), mBet, mPromoInput.getText().toString());
    }

    @Override
    protected void onPostExecute(PromocodeResult promoResult) {
      // The result is broadcast under INTENT_FILTER, which the activity's receiver listens for,
      // even when it is null.
      Intent intent = new Intent(INTENT_FILTER);
      intent.putExtra(EXTRA_PROMO_RESULT, promoResult);
      LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
  }

  private static final String EXTRA_PROMO_RESULT = "promo_result";
}
