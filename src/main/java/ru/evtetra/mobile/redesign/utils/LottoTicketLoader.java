/*
 * Fetches the player's ticket list for a game as a background task, sending the request again
 * while the server reports a pending status. It then posts the result as a SelectedGameEvent on
 * the default EventBus. Subclasses supply the Retrofit call, and onPostExecute delivers whatever
 * work returned.
 */
package ru.evtetra.mobile.redesign.utils;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

import ru.evtetra.mobile.redesign.kotlin.models.games.LottoInfos;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedGameEvent;

/**
 * Класс для получения списка билетов пользователя в играх.
 */
public abstract class LottoTicketLoader extends BaseTask<Void, Void, SelectedGameEvent<LottoInfos>> {
    public static final String TAG = LottoTicketLoader.class.getSimpleName();

    private static final String BET_RES_PENDING = "pending";
    private static final String BET_RES_ERROR = "error";

    /**
     * Starts as pending, so the first pass of work always sends a request; it is never reset
     * afterwards.
     */
    private String status = BET_RES_PENDING;
    private String gameName;
    private String playerId;

    public LottoTicketLoader(String gameName, String playerId) {
        this.gameName = gameName;
        this.playerId = playerId;
    }

    /**
     * This is invoked once per loop pass, and a Retrofit Call can be executed only once, so each
     * invocation must return a new Call.
     */
    public abstract Call<LottoInfos> call(String gameName, String playerId);

    @Override
    protected SelectedGameEvent<LottoInfos> work() {
        Response<LottoInfos> infosResponse = null;
        // Loops while the status equals pending. A thrown request, an unsuccessful response or an
        // empty body sets error and ends the loop, and any other status from the body, including
        // null, also ends it.
        while (BET_RES_PENDING.equals(status)) {
            try {
                infosResponse = call(gameName, playerId).execute();
            } catch (Exception e) {
                Log.e(LottoTicketLoader.TAG, "Error occurred while requesting tickets from server", e);
                infosResponse = null;
            }

            if (infosResponse == null) {
                status = BET_RES_ERROR;
            } else if (!infosResponse.isSuccessful()) {
                status = BET_RES_ERROR;
            } else if (infosResponse.body() != null) {
                status = infosResponse.body().getStatus();
            } else {
                status = BET_RES_ERROR;
            }
        }
        // Without a response body the event carries an empty LottoInfos instead of null; the final
        // flag is always false.
        return SelectedGameEvent.Companion.of(gameName, infosResponse != null && infosResponse.body() != null ? infosResponse.body() : new LottoInfos(), false);
    }

    @Override
    protected void onPostExecute(SelectedGameEvent<LottoInfos> resultEvent) {
        EventBus.getDefault().post(resultEvent);
    }
}
