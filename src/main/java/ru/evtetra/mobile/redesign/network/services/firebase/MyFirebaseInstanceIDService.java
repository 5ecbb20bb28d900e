/*
 * Keeps the app server and AppsFlyerLib informed of this device's Firebase Instance ID push token.
 * When Firebase reports a new token, onTokenRefresh reads it, sends it to the app's API only if a
 * user token is stored, and then passes it to AppsFlyerLib for uninstall tracking.
 * refreshPushToken forces a new token by deleting the instance ID on an IO thread and then asking
 * Firebase for a fresh one.
 */
package ru.evtetra.mobile.redesign.network.services.firebase;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Helpers.l("Refreshed token: " + refreshedToken);


        // Send the Instance ID token to the app server.
        sendRegistrationToServer(refreshedToken);
        // This runs whether or not the server upload happened, since sendRegistrationToServer
        // catches its IOException and returns normally.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), refreshedToken);
    }

    /**
     * Sends the token to the app server if a user is logged in.
     *  @param token The new token.
     *
     */
    private void sendRegistrationToServer(String token) {
        try {
            String tmp = PreferencesHelper.getUserToken();
            // An empty stored user token means no one is logged in, so the server call is skipped.
            if (!tmp.isEmpty()){
                String answer = Api.getService().setPushToken(token, "ANDROID").execute().body();
                Helpers.e("push log - " + answer);
            }
        } catch (IOException e) {
            Helpers.l("Cannot send token to server!");
        }
    }

    public static void refreshPushToken() {
        // Deleting the instance ID blocks, so it runs on Schedulers.io(). getToken is called only
        // after the deletion completes, so it requests a new token rather than returning the old
        // one. Errors are printed and not retried.
        Completable.fromAction(() -> FirebaseInstanceId.getInstance().deleteInstanceId())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> FirebaseInstanceId.getInstance().getToken(), Throwable::printStackTrace);
    }
}
