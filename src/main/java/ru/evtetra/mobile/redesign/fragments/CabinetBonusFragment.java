/*
 * Shows the user's bonus balance and lets them open the bonus price screen with it. update spins
 * the refresh icon and restarts a two-second countdown; when it finishes, the bonuses request is
 * sent. The response callbacks fill in the balance or a warning, set the button and image, and
 * stop the spin. The timer field is shared between update and onDestroyView so that only one
 * countdown is pending at a time.
 */
package ru.evtetra.mobile.redesign.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import retrofit2.Call;
import retrofit2.Response;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.presentation.ui.activity.BonusPriceActivity;
import ru.evtetra.mobile.redesign.kotlin.models.payments.Bonuses;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.network.EvtetraRetryCallback;

public class CabinetBonusFragment extends Fragment {

    @BindView(R.id.bonusView)
    TextView bonusView;
    @BindView(R.id.refreshView)
    ImageView refreshView;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.button)
    TextView button;
    @BindView(R.id.bonusImage)
    ImageView bonusImage;

    /**
     * Turns once about the icon's center; onCreateView makes it repeat forever with a 2-second
     * period.
     */
    Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Balance in whole units after dividing by 100, sent as the "bonusAccount" extra; stays 0
     * until a successful response.
     */
    private long bonuses = 0;
    private CountDownTimer timer;

    public static CabinetBonusFragment newInstance() {
        return new CabinetBonusFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cabinet_bonuses, container, false);
        ButterKnife.bind(this, view);

        // The image stays hidden and the button disabled until a successful response shows them.
        bonusImage.setVisibility(View.GONE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(2000);

        refreshView.setOnClickListener(v -> update());
        update();
        // update only schedules the request, so the button is disabled here and enabled by a later
        // success.
        button.setEnabled(false);
        button.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), BonusPriceActivity.class);
            intent.putExtra("bonusAccount", bonuses);
            getActivity().startActivity(intent);
        });
        return view;
    }

    private void update() {
        startRefreshing();
        refreshView.startAnimation(animation);
        // A tap during the 2-second wait restarts the countdown instead of adding a second pending
        // request.
        if (timer != null) {
            timer.cancel();
        }
        // Runs 2000 ms with empty 1000 ms ticks; only onFinish sends the request.
        timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long l) {
            }
            @Override
            public void onFinish() {
                Api.getService().getBonuses().enqueue(new EvtetraRetryCallback<Bonuses>(getActivity()) {
                    @Override
                    public void onSuccessfulResponse(Call<Bonuses> call, Response<Bonuses> response) {
                        // Any exception raised while updating the views is swallowed, which leaves
                        // the screen as it was.
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                status.setText(R.string.saved);
                                // For example, an amount of 12345 gives 123, since the remainder
                                // is dropped.
                                bonuses = response.body().getAmount()/100;
                                bonusView.setText(String.valueOf(bonuses));
                                bonusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                                bonusImage.setVisibility(View.VISIBLE);
                                button.setEnabled(true);
                            } else {
                                bonusView.setText(R.string.wallet_unavailable);
                                bonusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                                status.setText(R.string.wallet_not_loaded_warning);
                                button.setEnabled(false);
                                bonusImage.setVisibility(View.GONE);
                            }
                            stopRefreshing();
                        } catch (Exception e) {
                            //Nothing to do
                        }
                    }
                    @Override
                    public void onStatusError(Integer errorCode) {
                        try {
                            bonusView.setText(R.string.no_data);
                            bonusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            status.setText(R.string.wallet_not_loaded_warning);
                            button.setEnabled(false);
                            bonusImage.setVisibility(View.GONE);
                            stopRefreshing();
                        } catch (Exception e) {
                            //Nothing to do
                        }
                    }
                    @Override
                    public void onFailure(Call<Bonuses> call, Throwable t) {
                        try {
                            bonusView.setText(R.string.no_data);
                            bonusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            status.setText(R.string.wallet_not_loaded_warning);
                            bonusImage.setVisibility(View.GONE);
                            button.setEnabled(false);
                            stopRefreshing();
                        } catch (Exception e) {
                            //Nothing to do
                        }
                    }
                });
            }
        }.start();
    }


    @Override
    public void onDestroyView() {
        // Cancelling here keeps a pending countdown from sending the request after the view is
        // gone; a request already sent is not cancelled.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    private void startRefreshing() {
        // Attaches the shared animation; update then starts it on the same view.
        refreshView.setAnimation(animation);
    }

    private void stopRefreshing() {
        // Called by each callback so the icon stops spinning once the request ends.
        refreshView.clearAnimation();
    }

}
