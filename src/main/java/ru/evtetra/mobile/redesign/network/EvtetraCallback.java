/*
 * Retrofit callback base that hands only 2xx responses to the subclass and otherwise sends the
 * activity to the network-error handling in Helpers. Non-2xx codes other than 403 redirect.
 * Transport failures redirect unless the message is "timeout" or the URL contains payment_methods
 * or api/lotteries.
 */
package ru.evtetra.mobile.redesign.network;

import android.app.Activity;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.evtetra.mobile.redesign.utils.Helpers;

public abstract class EvtetraCallback<T> implements Callback<T> {

    private Activity activity;

    public EvtetraCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccessfulResponse(call, response);
        } else {
            Log.e("EvtetraCallback", "Unsuccessful response, code is " + response.code() + "   and call is " + call.request().url().toString());
            // 403 (forbidden) is not treated as a network error
            if (response.code() != 403) {
                Helpers.redirectOnNetworkError(activity);
            }
        }
    }

    /**
     * Called only for 2xx codes; the body may still be null, since isSuccessful checks just the
     * status code.
     */
    public abstract void onSuccessfulResponse(Call<T> call, Response<T> response);
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e("EvtetraCallback", "Error is: " + t.getMessage() + "   and call is " + call.request().url().toString());
        // A null message counts as not a timeout, so it still redirects.
        if ((t.getMessage() == null || !t.getMessage().equals("timeout")) && !call.request().url().toString().contains("payment_methods") && !call.request().url().toString().contains("api/lotteries")) {
            Helpers.redirectOnNetworkError(activity);
        }
    }

}
