package ru.evtetra.mobile.redesign.network;

import android.content.Context;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.vk.sdk.VKSdk;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import ru.evtetra.mobile.ca.data.ApiWorker;
import ru.evtetra.mobile.ca.presentation.EvtetraApp;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.HelpersUI;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;

/**
 * Holds the Retrofit service of the redesign screens and the credentials it sends. init() builds
 * the service once at application start; setCredentials() changes what the next requests carry.
 */
public class Api {

    /**
     * Version code of this build; the splash screen offers an update when the server reports a
     * higher one.
     */
    public static final int APP_VERSION = 1519;

    public static final boolean isDevServer = false;

    /**
     * Marker header of EvtetraService: requests declaring it are sent without the user's token and
     * device id. The marker itself is removed before the request leaves.
     */
    private static final String NO_AUTH_HEADER = "@";
    private static final String NO_AUTH_VALUE = "NoAuth";

    private static final String VK_REDIRECT_URL = "https://oauth.vk.com/blank.html";

    public static EvtetraService service;

    private static volatile String token = "";
    private static volatile String deviceId = "";

    public static void init() {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(ApiWorker.INSTANCE.getTimeout(), TimeUnit.SECONDS)
                .writeTimeout(ApiWorker.INSTANCE.getTimeout(), TimeUnit.SECONDS)
                .connectTimeout(ApiWorker.INSTANCE.getTimeout(), TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request original = chain.request();
                    boolean noAuth = NO_AUTH_VALUE.equals(original.header(NO_AUTH_HEADER));
                    Request.Builder request = original.newBuilder()
                            .removeHeader(NO_AUTH_HEADER)
                            .header("Accept", "application/json")
                            .header("Content-Type", "application/json")
                            .header("Device-Type", Helpers.isPhone(EvtetraApp.Companion.getContext()) ? "ANDROID" : "ANDROID_TAB");
                    if (!noAuth) {
                        // Blank values are left out rather than sent as empty headers.
                        String currentToken = token;
                        String currentDeviceId = deviceId;
                        if (currentToken != null && !currentToken.trim().isEmpty())
                            request.header("Gosloto-Token", currentToken);
                        if (currentDeviceId != null && !currentDeviceId.trim().isEmpty())
                            request.header("Gosloto-Device", currentDeviceId);
                    }
                    return chain.proceed(request.build());
                })
                .build();

        // Scalars first, so String bodies (waiting tickets, push token) are not parsed as JSON.
        service = new Retrofit.Builder()
                .baseUrl(getServerStatic())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create(EvtetraService.class);
    }

    public static EvtetraService getService() {
        if (service == null) init();
        return service;
    }

    /**
     * Empty strings clear the credentials, so later requests go out anonymous. The token is also
     * stored, as the screens and ApiWorker read it back through PreferencesHelper.
     */
    public static void setCredentials(String userToken, String userDeviceId) {
        token = userToken == null ? "" : userToken;
        deviceId = userDeviceId == null ? "" : userDeviceId;
        PreferencesHelper.putToken(token);
    }

    /**
     * Base URL of the API, ending with "/": relative paths are appended to it.
     */
    public static String getServerStatic() {
        return ApiWorker.INSTANCE.getServer() + ApiWorker.INSTANCE.getVersion();
    }

    /**
     * Scheme, host and port of the API server with no path and no trailing "/", for the status
     * URLs that the server returns as absolute paths ("/...").
     */
    public static String getServerCleanStatic() {
        HttpUrl url = HttpUrl.get(getServerStatic());
        String clean = url.scheme() + "://" + url.host();
        if (url.port() != HttpUrl.defaultPort(url.scheme())) clean += ":" + url.port();
        return clean;
    }

    /**
     * The invoice id is appended to this URL.
     */
    public static String getStatusCheckingUrl() {
        return getServerStatic() + "purchase/invoice/status?invoiceId=";
    }

    public static String getFillWalletUrl() {
        return getServerStatic() + "wallet/refill";
    }

    /**
     * VK implicit-flow sign-in page. After sign-in VK redirects to its blank page with the access
     * token as the first parameter after '#'. The client id is the same integer resource that
     * VKSdk.initialize reads.
     */
    public static String getOauthAuthorizeUrl() {
        Context context = EvtetraApp.Companion.getContext();
        int appIdRes = context.getResources().getIdentifier(VKSdk.SDK_APP_ID, "integer", context.getPackageName());
        int appId = appIdRes != 0 ? context.getResources().getInteger(appIdRes) : 0;
        return "https://oauth.vk.com/authorize?client_id=" + appId
                + "&scope=email"
                + "&redirect_uri=" + VK_REDIRECT_URL
                + "&display=mobile"
                + "&v=" + VKSdk.getApiVersion()
                + "&response_type=token";
    }

    public static void enableProgressBar(View view) {
        HelpersUI.enableProgressBar(view);
    }

    public static void disableProgressBar(View view) {
        HelpersUI.disableProgressBar(view);
    }
}
