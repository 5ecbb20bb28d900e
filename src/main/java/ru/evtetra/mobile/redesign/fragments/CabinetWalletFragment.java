/*
 * Shows the user's wallet balance and sets the action button to match it. newInstance stores the
 * offer-confirmed flag in the fragment arguments. onCreateView binds the views, resolves a theme
 * colour, sets up an endless spin animation, reads the flag back and calls update. update spins
 * the refresh icon, waits on a timer and then requests the wallet through Api. The callbacks fill
 * in the balance, status text and button mode, then stop the spin. The bound views, the animation
 * and successfulColor are shared by all of these steps.
 */
package ru.evtetra.mobile.redesign.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.R;

import retrofit2.Call;
import retrofit2.Response;

import ru.evtetra.mobile.redesign.kotlin.ConfirmNumberActivity;
import ru.evtetra.mobile.redesign.kotlin.WebActivity;
import ru.evtetra.mobile.redesign.kotlin.models.user.Wallet;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.network.EvtetraRetryCallback;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;

public class CabinetWalletFragment extends Fragment {
    /**
     * Action button whose label, colours and click handler are replaced by renameButtonToFill or
     * renameButtonToLimit after each load.
     */
    @BindView(R.id.button)
    TextView button;
    @BindView(ru.evtetra.mobile.R.id.refresh)
    ImageView refreshView;
    @BindView(ru.evtetra.mobile.R.id.wallet)
    TextView walletView;
    @BindView(ru.evtetra.mobile.R.id.status)
    TextView status;

    /**
     * Copied from the "oferta" argument in onCreateView and passed to update, which shows the
     * amount and enables the button only when it is true.
     */
    Boolean isOfertaConfirmed;
    /**
     * Full turn around the view's own centre; onCreateView makes it repeat indefinitely with a
     * 2000 ms period, so the icon keeps spinning until stopRefreshing clears it.
     */
    Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    Boolean isOverLimit = false;
    /**
     * Holds the colour resolved from the textWalletColor theme attribute and is used for the
     * balance text when the offer is confirmed.
     */
    @ColorInt int successfulColor;

    /**
     * The flag goes into the arguments bundle under "oferta" so that onCreateView can read it
     * back, including after the system re-creates the fragment.
     */
    public static CabinetWalletFragment newInstance(Boolean isOfertaConfirmed) {
        CabinetWalletFragment fragment = new CabinetWalletFragment();
        Bundle args = new Bundle();
        args.putBoolean("oferta", isOfertaConfirmed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ru.evtetra.mobile.R.layout.fragment_cabinet_wallet, container, false);
        ButterKnife.bind(this, view);

        // With resolveRefs set to true, references are followed, so typedValue.data ends up
        // holding the final colour value.
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(ru.evtetra.mobile.R.attr.textWalletColor, typedValue, true);
        successfulColor = typedValue.data;

        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(2000);

        // This must be read before the first update call below, because the refresh listener and
        // update both use the field.
        isOfertaConfirmed = getArguments().getBoolean("oferta");
        // Each tap starts another timer and another wallet request.
        refreshView.setOnClickListener(v -> update(isOfertaConfirmed));
        update(isOfertaConfirmed);
        return view;
    }

    /**
     * Starts the spinner, then after the timer asks the server for the wallet; the callbacks below
     * are the only place that stops the spinner and sets the button mode.
     */
    private void update(final Boolean isOfertaConfirmed) {
        startRefreshing();
        refreshView.startAnimation(animation);

        // the wallet is requested once the two-second timer finishes
        new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Api.getService().getWallet().enqueue(new EvtetraRetryCallback<Wallet>(getActivity()) {

                    @Override
                    public void onSuccessfulResponse(final Call<Wallet> call, final Response<Wallet> response) {
                        // Retrofit leaves body() null for non-2xx responses, so an unsuccessful
                        // response and a missing body both lead to the same no-data display.
                        Wallet wallet = response.body();
                        try {
                            if (!response.isSuccessful() || wallet == null) {
                                walletView.setVisibility(View.VISIBLE);
                                walletView.setText(ru.evtetra.mobile.R.string.no_data);
                                walletView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                status.setText(ru.evtetra.mobile.R.string.wallet_not_loaded_error);

                                button.setEnabled(false);
                                renameButtonToFill();

                                stopRefreshing();
                            } else {
                                // The button is enabled only when the offer is confirmed;
                                // otherwise the balance view shows the confirm-offer prompt in red
                                // instead of an amount.
                                button.setEnabled(isOfertaConfirmed);
                                walletView.setVisibility(View.VISIBLE);
                                if (isOfertaConfirmed) {
                                    walletView.setTextColor(successfulColor);
                                    walletView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                                    // The amount is divided by 100 before formatting; for example,
                                    // 150000 becomes 1500 and is shown followed by the rouble
                                    // sign.
                                    walletView.setText(Helpers.formatMoney(wallet.getAmount() / 100) + " ₽");

                                    // A positive sub-amount switches the button to limit mode;
                                    // zero or a negative value keeps fill mode.
                                    if (wallet.getSubAmount() > 0) {
                                        renameButtonToLimit();
                                        status.setText(ru.evtetra.mobile.R.string.available_for_operations);
                                    } else {
                                        renameButtonToFill();
                                        status.setText(ru.evtetra.mobile.R.string.in_your_wallet);
                                    }
                                } else {
                                    renameButtonToFill();
                                    status.setText(ru.evtetra.mobile.R.string.confirm_oferta_for_access);
                                    walletView.setText(ru.evtetra.mobile.R.string.confirm_oferta);
                                    walletView.setTextColor(getResources().getColor(ru.evtetra.mobile.R.color.red_oferta));
                                    walletView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                }
                            }

                            // Runs for both branches above, so the spin stops whenever the views
                            // were updated without an exception.
                            stopRefreshing();
                        }
                        catch (Exception e) {
                            return;
                        }
                    }

                    @Override
                    public void onFailure(Call<Wallet> call, Throwable t) {
                        try {
                            walletView.setVisibility(View.VISIBLE);
                            walletView.setText(ru.evtetra.mobile.R.string.no_data);
                            walletView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            status.setText(ru.evtetra.mobile.R.string.wallet_not_loaded_error);

                            button.setEnabled(false);
                            renameButtonToFill();
                            stopRefreshing();
                        } catch(Exception e) {
                            return;
                        }
                    }

                    @Override
                    public void onStatusError(Integer errorCode) {
                        try {
                            walletView.setVisibility(View.VISIBLE);
                            walletView.setText(ru.evtetra.mobile.R.string.no_data);
                            walletView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            status.setText(ru.evtetra.mobile.R.string.wallet_not_loaded_error);

                            button.setEnabled(false);
                            renameButtonToFill();

                            stopRefreshing();
                        } catch(Exception e) {

                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Fill mode: on each tap the click re-reads the stored user info rather than this fragment's
     * flag, sending a user who has not accepted the offer to number confirmation and everyone else
     * to the refill web page.
     */
    private void renameButtonToFill() {
        isOverLimit = false;
        button.setText(ru.evtetra.mobile.R.string.fill);
        button.setTextColor(getContext().getResources().getColorStateList(ru.evtetra.mobile.R.color.states_text_green));
        button.setOnClickListener(v -> {
            if(!PreferencesHelper.getUserInfo().getOfertaAccepted()) {
                ConfirmNumberActivity.Companion.displayFromAuthScreens(getContext());
            } else {
                WebActivity.Companion.display(getContext(), Api.getFillWalletUrl(), getString(ru.evtetra.mobile.R.string.refill_wallet), true);
            }
        });
        button.setBackgroundResource(ru.evtetra.mobile.R.drawable.states_button_green);
    }

    /**
     * Limit mode: the button opens a fixed identification web page titled with the more_limit
     * string and uses grey styling.
     */
    private void renameButtonToLimit() {
        isOverLimit = true;
        button.setText(ru.evtetra.mobile.R.string.more_limit);
        button.setOnClickListener(v -> WebActivity.Companion.display(getContext(), "https://www.lottery-service.example/wallet_identification", getString(ru.evtetra.mobile.R.string.more_limit), true));
        button.setTextColor(getContext().getResources().getColorStateList(ru.evtetra.mobile.R.color.states_text_transparent_gray));
        button.setBackgroundResource(ru.evtetra.mobile.R.drawable.states_button_transparent_gray);
    }

    /**
     * setAnimation only attaches the animation to the view; update then calls startAnimation so
     * the spin begins at once.
     */
    private void startRefreshing() {
        refreshView.setAnimation(animation);
    }

    /**
     * clearAnimation removes the endless rotation; nothing else stops it, so every callback path
     * that finishes updating the views calls this.
     */
    private void stopRefreshing() {
        refreshView.clearAnimation();
    }
}
