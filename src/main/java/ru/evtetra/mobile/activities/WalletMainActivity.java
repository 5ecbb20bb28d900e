/*
 * Shows the wallet screen: wallet number, balance, an extra sub-amount block, a status line under
 * the balance, and controls to top up, refresh and read help. onCreate binds the views, attaches
 * click listeners, draws the screen from the userData inherited from BaseActivity, then builds the
 * action bar. onResume and the refresh icon each start a WalletLoader and redraw through
 * setDataToViews when it finishes. The status line also acts as a switch: its click handler
 * compares the text on screen with known resource strings to pick what to open. A cash-out result
 * arrives through onActivityResult and is shown in a dialog filled in from a resource template.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.SupportActivity;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.AnimationHelper;
import ru.evtetra.mobile.objects.Wallet;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.SupportChatHelper;

public class WalletMainActivity extends BaseActivity {
    @Bind(R.id.txtWalletNumber)
    TextView tvNumber;
    @Bind(R.id.txtWalletAmount)
    TextView tvAmount;
    @Bind(R.id.txtAboutLimits)
    TextView tvAboutLimits;
    @Bind(R.id.txtSubAmountInfo)
    TextView tvSubAmount;
    @Bind(R.id.ivShowNKOInfo)
    ImageView ivNKOInfo;
    @Bind(R.id.putMoney)
    Button btnPutMoney;
    @Bind(R.id.rlWalletMainInfo)
    RelativeLayout rlWalletMainInfo;
    @Bind(R.id.ivRefresherWallet)
    ImageView ivWallerRefresher;
    /**
     * Bound so that initializeFieldStates can hide it on every creation of the screen.
     */
    @Bind(R.id.btnWalletOutCash)
    View btnWalletOutCas;

    /**
     * Created at the end of onCreate; onResume uses it, so it depends on onCreate having run
     * first.
     */
    private CartActionBar actionBar;

    /**
     * onActivityResult uses this code to recognise a reply from the cash-out flow.
     */
    private static final int REQUEST_CODE_CASH_OUT = 0;

    @Override
    public String getActivityTitle() {
        return "Кошелек Столото";
    }

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.WALLET;
    }

    /**
     * Loader for the refresh icon: it spins the icon, then calls setDataToViews once the wallet
     * arrives. The plain WalletLoader does not call setDataToViews itself.
     */
    private class WalletExLoader extends WalletLoader {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            new AnimationHelper.Spinner(ivWallerRefresher).animateSpinner();
        }

        @Override
        protected void onPostExecute(Wallet wallet) {
            super.onPostExecute(wallet);
            // Redraws only after the base loader's own handling, so the views show whatever state
            // that handling left in userData.
            setDataToViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSideMenu();
        setContentView(R.layout.activity_wallet_main);
        // Binding has to follow setContentView because the ids are looked up in the inflated
        // layout. The two calls after it use the bound fields.
        ButterKnife.bind(this);
        initializeFieldStates();
        setDataToViews();
        initActionBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_CODE_CASH_OUT) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK reply must come with an intent that carries extras; this line reads
                // both without a null check.
                Bundle extras = intent.getExtras();

                String id = extras.getString("CashOutConfirmActivity_extra_id");
                // The values are later passed to String.replace, which does not accept null, so a
                // missing id becomes an empty string.
                if (id == null) id = "";

                int amount = extras.getInt("CashOutConfirmActivity_extra_amount");
                // getInt returns 0 when the key is absent, so a missing amount and a zero amount
                // both leave the token blank; an amount of 1500 becomes "1500".
                String amountStr = (amount == 0 ? "" : String.valueOf(amount));

                String wallet = "";
                if (userData != null && userData.getWallet() != null) {
                    wallet = userData.getWallet().getId();
                }

                // Each token string is replaced at every place it appears in the template. A token
                // the template does not contain leaves the template unchanged.
                String message = getResources().getString(R.string.cash_out_message);
                message = message.replace(getResources().getString(R.string.cash_out_token_id), id);
                message = message.replace(getResources().getString(R.string.cash_out_token_amount),
                        amountStr);
                message = message.replace(getResources().getString(R.string.cash_out_token_wallet),
                        wallet);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The OK button has no listener, so pressing it just closes the dialog.
                builder.setTitle("Вывод средств")
                        .setMessage(message)
                        .setPositiveButton("OK", null)

                        .create()
                        .show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBar.onResume();
        // A new loader is started on every resume, so the data is refreshed each time the user
        // comes back to this screen.
        new WalletLoader() {
            @Override
            protected void onPostExecute(Wallet wallet) {
                super.onPostExecute(wallet);
                setDataToViews();
            }
        }.execute();
    }

    private void initActionBar() {
        actionBar = new CartActionBar(this);
        actionBar.init();
    }

    private void setDataToViews() {
        // Text sizes for the balance: 32 when a real amount is shown, 18 for the shorter fallback
        // messages.
        int normalSize = 32;
        int smallSize = 18;
        // Falls back to the reduced screen when there is no user data, no wallet, or the offer has
        // not been accepted. Top-up is then disabled and the sub-amount block is hidden.
        if (userData == null || userData.getWallet() == null || !userData.isOfertaAccepted()) {
            btnPutMoney.setEnabled(false);

            tvNumber.setText(R.string.dont_have_data);
            tvAmount.setTextSize(smallSize);
            ivNKOInfo.setVisibility(View.INVISIBLE);
            rlWalletMainInfo.setVisibility(View.GONE);

            tvAboutLimits.setText(R.string.Oferta_user_status_cant_get_data);

            // The offer prompt is set as rendered HTML; the click handler on tvAboutLimits matches
            // this exact rendered text.
            if( userData != null && !userData.isOfertaAccepted()) {

                tvAmount.setText(R.string.Oferta_apply_for_oferta_title_short);
                tvAmount.setTextColor(getResources().getColor(R.color.evtetra_red_dark));
                tvAboutLimits.setText(Html.fromHtml(getResources()
                        .getString(R.string.Oferta_apply_for_oferta_at_slotolo_website_wallet)));
            }
            // This block runs second, so if the offer is not accepted and the wallet is also
            // missing, the black "no data" text replaces the red offer prompt.
            if (userData == null || userData.getWallet() == null) {
                tvAmount.setText(R.string.dont_have_data);
                tvAmount.setTextColor(getResources().getColor(R.color.black));
                tvAboutLimits.setText(R.string.Oferta_user_status_cant_get_data);
            }


        } else {
            // Also requires auth data. If getAuthData() returns null, this branch changes nothing
            // and the views keep their previous content.
            if (getAuthData() != null && userData != null && userData.isOfertaAccepted() && userData.getWallet() != null) {
                btnPutMoney.setEnabled(true);
                ivNKOInfo.setVisibility(View.VISIBLE);
                tvAmount.setTextSize(normalSize);
                tvAmount.setText(userData.getWallet().getStringAmount());
                CharSequence nkoStatus = userData.getWallet().getNKOStatus(this);
                tvAboutLimits.setText(nkoStatus == null ? "" : nkoStatus);
                // The wallet number from the auth data comes first, with the wallet object's id as
                // the fallback. If both are null, the number text is left as it was.
                String walletId = getAuthData().getWallet();
                if (walletId == null) {
                    walletId = userData.getWallet().getId();

                }
                if (walletId != null) {
                    // Prefixes the id with the numero sign, so the id 12345 is shown as "№ 12345".
                    tvNumber.setText("\u2116 " + walletId);
                }

                // A positive sub-amount shows the extra block, turns the balance red and swaps the
                // help icon for its error variant. Zero or less restores black text, the normal
                // icon and a hidden block.
                if (userData.getWallet().getSubAmount() > 0) {
                    rlWalletMainInfo.setVisibility(View.VISIBLE);
                    tvAmount.setTextColor(getResources().getColor(R.color.evtetra_red_dark));
                    tvSubAmount.setText(userData.getWallet().getStringSubAmount());
                    CMSR.placeDrawable(ivNKOInfo, R.string.cms_ui_help_toolbar_error);
                } else {
                    tvAmount.setTextColor(getResources().getColor(R.color.black));
                    CMSR.placeDrawable(ivNKOInfo, R.string.cms_ui_help_toolbar);
                    rlWalletMainInfo.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initializeFieldStates() {
        btnPutMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no network only the alert is shown and PutMoneyActivity is not opened.
                if (!isNetworkAvailable()) {
                    new AlertDialog.Builder(WalletMainActivity.this)
                            .setTitle(R.string.no_connection)
                            .setMessage(R.string.put_money_alert_message_no_network)
                            .setNegativeButton(R.string.close, null)

                            .show();

                } else {
                    if (userData == null) {
                        new AlertDialog.Builder(WalletMainActivity.this)
                                .setTitle(R.string.server_unavailable)
                                .setMessage(R.string.put_money_alert_message_server_unavailable)
                                .setNegativeButton(R.string.close, null)

                                .show();
                    }

                    PutMoneyActivity.display(WalletMainActivity.this);
                }
            }
        });

        // Hidden as soon as the listeners are set up, so the cash-out control is not visible on
        // this screen.
        btnWalletOutCas.setVisibility(View.GONE);

        ivWallerRefresher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AnimationHelper.Spinner(ivWallerRefresher).animateSpinner();
                // WalletExLoader redraws the views itself when loading finishes.
                new WalletExLoader().execute();
            }
        });

        ivNKOInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WalletMainActivity.this);
                builder.setTitle(R.string.NKO_about_title)
                        .setMessage(R.string.NKO_about_message)
                        .setNeutralButton(getResources().getString(R.string.NKO_read_FAQ),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                            // The FAQ page is loaded into a new WebView through
                                            // the client's helper, then shown in a second dialog
                                            // on top of the first.
                                            WebView wvNKO = new WebView(WalletMainActivity.this);
                                             client.getSettings_ReadFAQ_ForWebView(wvNKO);
                                            new AlertDialog.Builder(WalletMainActivity.this).setView(wvNKO).show();

                                    }
                                })
                        .setNegativeButton(R.string.close, null)
                        .show();
            }
        });



        tvAboutLimits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The visible text decides the action. Each candidate resource is run through
                // Html.fromHtml and converted to plain text so that it matches what setDataToViews
                // displayed, and the comparison ignores case.
                String tvState = ((TextView) view).getText().toString();

                if(tvState.equalsIgnoreCase(Html.fromHtml(getResources()
                        .getString(R.string.Oferta_apply_for_oferta_at_slotolo_website_wallet)).toString()))
                {
                   WebView wvConfirmOferta = new WebView(WalletMainActivity.this);
                    // This branch reads getAuthData().getToken() directly, so it expects auth data
                    // to be present.
                    client.getSettings_ConfirmOferta_ForWebView(wvConfirmOferta, getAuthData().getToken());
                }
                else
                if(tvState.equalsIgnoreCase(Html.fromHtml(getResources()
                        .getString(R.string.Oferta_user_status_notidentified)).toString()))
                {
                   WebView wvPassIdentification = new WebView(WalletMainActivity.this);
                    client.getSettings_PassIdentification_ForWebView(wvPassIdentification);
                    new AlertDialog.Builder(WalletMainActivity.this).setView(wvPassIdentification).show();
                }
                else
                if(tvState.equalsIgnoreCase(Html.fromHtml(getResources()
                        .getString(R.string.Oferta_user_status_your_request_is_not_applied)).toString()))
                {
                    // Simulates a side-menu tap on the feedback item at position
                    // FEEDBACK.ordinal(). This works only if the menu list's positions follow the
                    // declaration order of EvtetraMenuItem.
                    getMenuList().getOnItemClickListener().onItemClick(null, null, EvtetraMenuItem.FEEDBACK.ordinal(), 0);
                    Intent supportIntent = SupportChatHelper.getSupportIntent(WalletMainActivity.this, SupportActivity.class);
                    startActivity(supportIntent);
                }
            }
        });
    }

    /**
     * Starts the screen from the caller's application context, then records a "WalletView"
     * analytics event through MixpanelHelper.
     */
    public static void display(Activity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), WalletMainActivity.class);
        activity.startActivity(intent);
        MixpanelHelper.track(new MixpanelHelper.Event("WalletView"));
    }
}
