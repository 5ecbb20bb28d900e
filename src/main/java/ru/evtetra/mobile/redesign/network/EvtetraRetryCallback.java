/*
 * Retrofit callback that polls an endpoint whose body carries a status string until the server
 * answers ok or error. On pending it schedules a clone of the same call through a Handler and
 * reuses this callback instance, so the delay field grows across attempts. Non-2xx codes, a null
 * body, a null status and transport failures all redirect to the network-error handling.
 */
package ru.evtetra.mobile.redesign.network;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.evtetra.mobile.redesign.kotlin.models.payments.StatusModel;
import ru.evtetra.mobile.redesign.utils.Helpers;

public abstract class EvtetraRetryCallback<T extends StatusModel> implements Callback<T> {

    public boolean needToShowConfirmation = false;
    private Activity activity;
    /**
     * Poll delay in milliseconds, raised before each wait. The first retry waits 4000 (2000*2).
     * Every later retry waits 5000, since 4000*2=8000 is over the cap and is replaced by 5000.
     */
    private int delay = 2000;

    public EvtetraRetryCallback(Activity activity) {
        this.activity = activity;
    }

    public EvtetraRetryCallback withNeedToShowConfirmation(boolean needToShowConfirmation) {
        this.needToShowConfirmation = needToShowConfirmation;
        return this;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && (response.body() != null) && (response.body().getStatus() != null)) {
            // A status other than ok, pending or error matches no case, so no callback runs and
            // polling stops.
            switch (response.body().getStatus()) {
                case "ok":
                    onSuccessfulResponse(call, response);
                    break;
                case "pending":
                    // double the retry delay, capped at 5 seconds
                    if (delay < 5000) {
                        if (delay * 2 < 5000) {
                            delay = delay * 2;
                        } else {
                            delay = delay + (5000 - delay);
                        }
                    }
                    // new Handler() binds to the looper of the thread running this callback, so
                    // the retry is posted there.
                    new Handler().postDelayed(() -> retry(call), delay);
                    break;
                case "error":
                    onStatusError(response.body().getErrorCode());
                    break;
            }
        } else {
            Log.e("EvtetraCallback", "Unsuccessful response, code is " + response.code());
            Helpers.redirectOnNetworkError(activity);
        }
    }

    public abstract void onSuccessfulResponse(Call<T> call, Response<T> response);

    public abstract void onStatusError(Integer code);

    private void retry(Call<T> call) {
        // Polling ends once the screen that started it is finishing. The activity is null for
        // callbacks that fragments build before they are attached.
        if (activity != null && activity.isFinishing()) {
            return;
        }
        // A Retrofit Call can be executed only once, so each poll enqueues a fresh clone with this
        // same callback.
        call.clone().enqueue(this);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e("EvtetraCallback", "callback failed " + t.getMessage());
        Helpers.redirectOnNetworkError(activity);
    }

}
