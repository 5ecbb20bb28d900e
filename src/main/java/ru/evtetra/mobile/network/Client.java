/*
 * Wraps the app's HTTP API in one shared client. Each public method builds an https URI from the
 * host that getHOST returns, adds form fields and, where a UserAuthData is given, its token, then
 * sends the request. The JSON reply comes back as app objects, a raw string, a status number or
 * null. Most calls go through sendMessageThrowable, which uses executeRequestForString and raises
 * NetworkException when ErrorHandler finds an error in the reply. The static LAST_STATE records
 * the latest HTTP outcome: after a 403 the user's auth data is cleared, and later requests are
 * skipped until login, register or socialLogin resets it. getInstance must run before getHOST,
 * because the production host is looked up through the singleton and cached in shared preferences.
 */
package ru.evtetra.mobile.network;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.activities.CashOutActivity;
import ru.evtetra.mobile.activities.LoginActivity;
import ru.evtetra.mobile.activities.MainActivity;
import ru.evtetra.mobile.location.LocationHelper;
import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.objects.DrawInfo;
import ru.evtetra.mobile.objects.Invoice;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.News;
import ru.evtetra.mobile.objects.PhoneCode;
import ru.evtetra.mobile.objects.PromocodeResult;
import ru.evtetra.mobile.objects.RuslottoCoupon;
import ru.evtetra.mobile.objects.SborkaInfo;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.objects.TicketCheckResultInfo;
import ru.evtetra.mobile.objects.TicketTester;
import ru.evtetra.mobile.objects.UserAuthData;
import ru.evtetra.mobile.objects.UserData;
import ru.evtetra.mobile.objects.Wallet;
import ru.evtetra.mobile.objects.Winner;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.Installation;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.utils.DateParser;

public class Client {
	public final static String FACEBOOK_APP_ID_PROD = "YOUR_FACEBOOK_APP_ID";
	public final static String VKONTAKTE_APP_ID_PROD = "YOUR_VK_APP_ID";
	/**
	 * Log tag used only by sendLottoBet, which logs the bet URI and each form pair under it.
	 */
	private static final String REQUEST_TAG = "evtetra.Client.reqLog";

	/**
	 * Sort codes for getWinners: 100 adds sort=new, 101 adds sort=lucky, and any other value sends
	 * no sort parameter.
	 */
	public static final int WINNERS_NEW = 100, WINNERS_LUCKY = 101;

	/**
	 * Preferences key under which getAvailableProdHostFromServer caches the resolved production
	 * host. getAvailableProdHost reads this key first, so the config endpoint is queried only
	 * while the key is absent.
	 */
	public static final String PREF_PROD_HOST = "ru.evtetra.mobile.pref.prodhost";

	/**
	 * Holds an authority plus an API path prefix rather than a bare host. getHOST appends
	 * HOST_VERSION to it, giving a value that ends in "mobile/api/v13".
	 */
	public static final String HOST_DEV = "api.dev.lottery.example/mobile/api/";

	/**
	 * Version segment appended both to the dev host and to the production host derived from the
	 * config reply, so both end in ".../v13".
	 */
	private static final String HOST_VERSION = "v13";
	/**
	 * Used as an https authority by getAddressesFromServer. The JSON it returns is read for
	 * "server_url" (production host) and "android_cms_servers" (per-environment CMS address).
	 */
	private static final String HOST_TEST = "config.example/app_config.json";
	
	private static final String PATH_INSTANT_TRANSFER = "users/tickets/instant-transfer";
	private static final String PATH_WALLET_REFILL = "/wallet/refill";
	private static final String PATH_ABCDE_PLAY = "/games/abcde/play";
	private static final String PATH_ABCDE_PAY = "/games/abcde/pay";
	private static final String PATH_ABCDE_WORDS = "/games/abcde/words";
	private static final String PATH_NEWS = "service/news";
	private static final String PATH_WINNERS = "/service/winners";
	private static final String PATH_LAST_VERSION = "latest";
	private static final String PATH_CART_ADD = "/cart/add";
	private static final String PATH_CART = "/cart/bets";
	private static final String PATH_CART_STATE = "/cart/state";
	private static final String PATH_CART_REMOVE = "/cart/remove";
	private static final String PATH_WARNING = "/service/banners";
	private static final String PATH_COUNTRY_CODES = "/service/countries";
	private static final String PATH_SPORTLOTO_PLAY = "/games/sportloto/play";
	private static final String PATH_USE_PROMO = "/purchase/ticket/promocode";
	private static final String PATH_SET_PUSH_TOKEN = "/users/push/token/set";
	private static final String PATH_DELETE_PUSH_TOKEN = "/users/push/token/delete";
	private static final String PATH_PUSH_SETTING = "/users/settings/push/update";
	private static final String PATH_PUSH_LOG = "/users/push/message/log/received";
	private static final String PATH_CHECK_EXTERNAL = "/tickets/check-external";
	private static final String PATH_PUSH_INSTANT_INTERVAL = "/service/settings/instant-interval";
	private static final String PATH_CASH_OUT_CONFIRM = "/wallet/withdraw/confirm";
	private static final String PATH_CASH_OUT_URL = "/wallet/withdraw/w1-url";
	private static final String PATH_WALLET_SEND_SMS = "/wallet/withdraw/send-sms";

	private static final String PATH_AVAILABLE_PAYMENT = "/users/payment-methods/available";
	private static final String PATH_TICKETS = "users/tickets";
	private static final String PATH_GET_WAITING_TICKETS = "/users/waiting-tickets";

	private static final String PATH_WALLET = "users/wallet";

	/**
	 * The singleton created by getInstance. The static helpers getHOST and getCMSAddressFromServer
	 * reach instance methods through it, so they need getInstance to have run first.
	 */
	private static Client instance = null;
	/**
	 * Shared by all callers. executeRequestForString sets it to STATE_OK, STATE_FORBIDDEN or
	 * STATE_ERROR after each response, and while it holds STATE_FORBIDDEN, sendMessageThrowable
	 * sends nothing. login, register and socialLogin set it back to STATE_OK before sending.
	 */
	private static int LAST_STATE = 200;

	/**
	 * Replaced by every getInstance call, so requests use the context of the latest caller. It
	 * supplies preferences, resources for the Device-Type header and token filling, and it is the
	 * activity redirected to the login screen after a 403.
	 */
	private Context context;
	/**
	 * Built once in the constructor and shared by all requests; its thread-safe connection manager
	 * lets calls run on several threads.
	 */
	private HttpClient httpClient;
	/**
	 * Read once from Installation when the singleton is built. It is sent with login, register,
	 * socialLogin and the oferta WebView URL.
	 */
	private final String deviceId;
	private static final String TAG = "evtetra.Client";

	/**
	 * STATE_ERROR is not an HTTP code. It marks any status outside 200–399 other than 403.
	 */
	private final static int STATE_OK = 200, STATE_FORBIDDEN = 403,
			STATE_ERROR = -100;

	private static Boolean isTestServer;
	private static final String PATH_CREATE_AND_REGISTER = "purchase/invoice/create-and-register";
	private static final String PATH_INVOICE_STATUS = "purchase/invoice/status";
	private static final String PATH_DRAWS = "service/draws/";
	private static final String PATH_DRAWS_ARCHIVE = "service/draws/archive";
	private static final String PATH_DRAWS_ARCHIVE_DATE = "service/draws/calendar";
	/**
	 * Pages loaded into WebViews by the getSettings_* methods; only the test variants get the
	 * Basic Authorization header.
	 */
	public static final String URL_EVTETRA_WALLET_IDENTIFICATION_PROD = "https://www.lottery.example/wallet_identification";
	public static final String URL_EVTETRA_WALLET_IDENTIFICATION_TEST = "https://dev.lottery.example/wallet_identification";
	public static final String URL_EVTETRA_OFERTA_CONFIRM_PROD = "https://games.dev.lottery.example/mobile/api/v12/wallet/oferta/accept";
	public static final String URL_EVTETRA_OFERTA_CONFIRM_TEST = "https://numbers.example/mobile/api/v12/wallet/oferta/accept";
	public static final String URL_EVTETRA_NKO_CONFIRM_PROD = "https://www.lottery.example/wallet/nko/confirm";
	public static final String URL_EVTETRA_NKO_CONFIRM_TEST = "https://dev.lottery.example/wallet/nko/confirm";

	/**
	 * The same numbers getLottoCoupons returns: 0 when the reply status is "ok", 1 for "pending",
	 * and 2 for anything else or any failure.
	 */
	public static final int BET_RES_OK = 0;
	public static final int BET_RES_PENDING = 1;
	public static final int BET_RES_ERROR = 2;

	/**
	 * On the test branch, returns HOST_DEV followed by "v13". Otherwise it asks the singleton for
	 * the cached or freshly fetched production host and throws NullPointerException when none is
	 * available. Most callers wrap the URI build in try/catch and return null; methods that don't
	 * let the exception reach their own caller.
	 */
	public static String getHOST(Context mContext)
			throws NullPointerException {
		String res = null;
		String host;
		if (isTestServer(mContext)) {
			host = HOST_VERSION;
			res = HOST_DEV + host;
		} else {
			res = instance.getAvailableProdHost();
			if (res == null)
				throw new NullPointerException();
		}
		return res;
	}

	/**
	 * Fetches the config JSON and returns android_cms_servers[env] for env "test", "stage" or
	 * "prod". Any other env, a failed fetch or a missing key yields null. A null env throws
	 * NullPointerException.
	 */
	public static String getCMSAddressFromServer(String env) {
		JSONObject hosts;
		String url = null;
		hosts = instance.getAddressesFromServer();
		if (hosts != null) {
			if (env.equals("test") || env.equals("stage") || env.equals("prod")) {

				try {
					url = hosts.getJSONObject("android_cms_servers").getString(
							env);
				} catch (Exception e) {
					Log.e(TAG, Log.getStackTraceString(e));
					url = null;
				}

			}

		}

		return url;
	}

	/**
	 * Returns false whatever the context, so callers take their production branch.
	 */
	public static Boolean isTestServer(Context mContext) {
		return false;
	}

	/**
	 * Keeps the flag both in the static field and in LocalPersistence.
	 */
	public static void setTestServerState(boolean state, Context mContext) {
		isTestServer = state;
		LocalPersistence.setTestServerState(mContext, state);
	}

	/**
	 * Creates the singleton on first use. On every call it swaps in the given context, so the last
	 * caller's context is the one later requests and the 403 redirect use.
	 */
	public static Client getInstance(Context mContext) {
		if (instance == null) {
			instance = new Client(mContext);
		}
		instance.context = mContext;
		return instance;
	}

	/**
	 * Carries the error codes ErrorHandler parsed from a reply, with the reply's description as
	 * the message. getCashOutUrl, for example, looks for "code.wrong" among these codes.
	 */
	public static class NetworkException extends Exception {
		private final List<String> errorCodes;
		private JSONObject responseObj;

		public NetworkException(List<String> errorCodes, String description) {
			super(description);
			this.errorCodes = errorCodes;
		}

		/**
		 * sendMessageThrowable uses this form, so handlers can read the whole parsed reply through
		 * getResponseObj.
		 */
		public NetworkException(JSONObject obj, List<String> errorCodes, String description) {
			super(description);
			this.errorCodes = errorCodes;
			this.responseObj = obj;
		}

		public List<String> getErrorCodes() {
			return errorCodes;
		}

		public JSONObject getResponseObj() {
			return responseObj;
		}
	}

	/**
	 * Builds the HTTP client and reads the installation id once. Both are reused for the lifetime
	 * of the singleton.
	 */
	private Client(Context mContext) {
		this.context = mContext;
		this.httpClient = initiateClient();
		this.deviceId = Installation.id(mContext);
	}

	/**
	 * The "\A" delimiter matches only at the start of input, so the first token is the whole
	 * stream. An empty stream gives "". The stream is not closed here.
	 */
	static String convertStreamToStringOld(InputStream is) {
		java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/**
	 * Reads line by line and appends "\n" after each line, so a non-empty result always ends with
	 * a newline. On a read error the text gathered so far is returned after logging. The input
	 * stream is closed in every case.
	 */
	private static String convertStreamToString(InputStream inputStream) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));

		StringBuilder sb = new StringBuilder();
		String line = "";
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		return sb.toString();
	}

	protected static void logRequest(HttpUriRequest request) {
		logRequest(request, null);
	}

	protected static void logRequest(HttpUriRequest request, List<NameValuePair> postData) {
	}

	protected static void logHeaders(Header[] headers) {
	}

	/**
	 * Built lazily by getBasePass and kept for the process lifetime once set.
	 */
	private static String BASE_PASS = null;

	/**
	 * Encodes the credentials with Base64.NO_WRAP so the header value has no line breaks, prefixes
	 * "Basic ", and caches the result in BASE_PASS.
	 */
	private String getBasePass() {
		if (BASE_PASS == null) {
			String userpass = "<user>" + ":" + "<password>";
			byte[] encodedBytes = Base64.encode(userpass.getBytes(), Base64.NO_WRAP);
			BASE_PASS = "Basic " + new String(encodedBytes);
		}
		return BASE_PASS;
	}

	/**
	 * Loads the wallet identification page. The Basic auth header is passed only on the test
	 * branch; the production URL is loaded without extra headers.
	 */
	public void getSettings_ReadFAQ_ForWebView(android.webkit.WebView mWebView) {
		Map<String, String> headers = new HashMap<>();
		headers.put("Authorization", getBasePass());
		if (isTestServer(context)) {
			mWebView.loadUrl(URL_EVTETRA_WALLET_IDENTIFICATION_TEST, headers);
		} else {
			mWebView.loadUrl(URL_EVTETRA_WALLET_IDENTIFICATION_PROD);
		}
	}

	/**
	 * Same pattern as the other WebView loaders, for the NKO confirmation page.
	 */
	public void getSettings_PassIdentification_ForWebView(android.webkit.WebView mWebView) {
		Map<String, String> headers = new HashMap<>();
		headers.put("Authorization", getBasePass());
		if (isTestServer(context)) {
			mWebView.loadUrl(URL_EVTETRA_NKO_CONFIRM_TEST, headers);
		} else {
			mWebView.loadUrl(URL_EVTETRA_NKO_CONFIRM_PROD);
		}
	}

	/**
	 * Appends "?token=…&device=…" only when both token and deviceId are non-null; otherwise the
	 * bare URL is loaded. The values are concatenated without URL encoding.
	 */
	public void getSettings_ConfirmOferta_ForWebView(android.webkit.WebView mWebView, String token) {
		Map<String, String> headers = new HashMap<>();
		headers.put("Authorization", getBasePass());
		String addition = "";
		if (token != null && deviceId != null)
			addition = "?token=" + token + "&device=" + deviceId;
		if (isTestServer(context)) {
			mWebView.loadUrl(URL_EVTETRA_OFERTA_CONFIRM_TEST + addition, headers);
		} else {
			mWebView.loadUrl(URL_EVTETRA_OFERTA_CONFIRM_PROD + addition);
		}
	}

	/**
	 * Prefers the host cached under PREF_PROD_HOST and falls back to the config server. A failed
	 * fetch returns null, which getHOST turns into NullPointerException.
	 */
	private String getAvailableProdHost() {
		SharedPreferences pref = LocalPersistence.getPreferences(context);
		String res = pref.getString(PREF_PROD_HOST, null);
		if (res == null) {
			res = getAvailableProdHostFromServer();
		}
		return res;
	}

	/**
	 * Deletes the push token for the given auth. Every failure, including a null authData or a
	 * missing host, is logged at verbose level and swallowed.
	 */
	public void pushUnsubscribe(UserAuthData authData) {
		try {
			Uri url = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_DELETE_PUSH_TOKEN).build();

			HttpPost request = new HttpPost(url.toString());
			authData.fillToken(request, context);
			JSONObject response = sendMessageThrowable(request);
			if (response != null) {
				Log.v(TAG, "deleting push token, response = \n"
						+ response.toString());
			}
		} catch (Exception e) {
			Log.v(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Calls httpClient directly rather than through executeRequestForString, so no Device-Type
	 * header is set, the status code is not checked, and LAST_STATE is neither read nor changed.
	 * Any failure, including a non-JSON body, returns null. It is synchronized, so concurrent host
	 * lookups run the config fetch one at a time.
	 */
	private synchronized JSONObject getAddressesFromServer() {

		JSONObject addressJSON = null;

		Uri.Builder ub = new Uri.Builder().scheme("https").encodedAuthority(
				Client.HOST_TEST);
		Uri url = ub.build();
		HttpGet request = new HttpGet(url.toString());
		try {
			HttpResponse response = httpClient.execute(request);
			String responseString = convertStreamToString(response.getEntity()
					.getContent());
			addressJSON = new JSONObject(responseString);
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
			addressJSON = null;
		}

		return addressJSON;

	}

	/**
	 * Reads "server_url" from the config JSON, reduces it to host plus path and appends
	 * HOST_VERSION. The result is committed synchronously to preferences, so later getHOST calls
	 * skip the network.
	 */
	private String getAvailableProdHostFromServer() {
		String serverUrlFromServer = null;
		JSONObject addressJSON = getAddressesFromServer();
		if (addressJSON != null) {
			try {
				serverUrlFromServer = addressJSON.getString("server_url");
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
				serverUrlFromServer = null;
			}
		}

		if (serverUrlFromServer != null) {
			Uri hostUri = Uri.parse(serverUrlFromServer);
			serverUrlFromServer = hostUri.getHost() + hostUri.getPath();
			serverUrlFromServer = serverUrlFromServer + HOST_VERSION;
			LocalPersistence
					.getPreferences(context)
					.edit()
					.putString(Client.PREF_PROD_HOST, serverUrlFromServer)
					.commit();
		}

		return serverUrlFromServer;

	}

	/**
	 * Returns the banners reply as a raw JSON string. It returns null when the host is
	 * unavailable, the request fails, the reply carries an error, or the body is empty.
	 */
	public String getWarning() {
		String res = null;
		Uri url;
		try {
			Uri.Builder ub = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_WARNING);
			url = ub.build();

		} catch (Exception e) {
			return res;
		}
		HttpGet request = new HttpGet(url.toString());

		try {
			JSONObject jObject = sendMessageThrowable(request);
			if (jObject != null) {
				res = jObject.toString();
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return res;
	}

	/**
	 * Lets a DownloadManager request carry the same Basic Authorization value used for test-server
	 * calls.
	 */
	public void addRequestHeader(DownloadManager.Request req) {
		req.addRequestHeader("Authorization", getBasePass());
	}

	// returns the refill address as a string rather than a Uri
	public String getWalletRefillAddress() {
		// Builds the address only; no request is sent. It returns null when getHOST throws.
		String res = null;
		Uri url;
		try {
			Uri.Builder ub = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_WALLET_REFILL);
			url = ub.build();
		} catch (Exception e) {
			return res;
		}
		res = url.toString();
		return res;
	}

	/**
	 * Requests one page of cart bets and returns the raw JSON text. Without auth data no request
	 * is made and null is returned. page and count map to the "page" and "perPage" query
	 * parameters.
	 */
	public String getCart(UserAuthData data, String gameName, int page,
						  int count) {
		String res = null;
		Uri url;
		Uri.Builder ub = null;
		try {
			ub = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_CART)
					.appendQueryParameter("page", String.valueOf(page))
					.appendQueryParameter("perPage", String.valueOf(count));
		} catch (Exception e) {
			return res;
		}

		// An empty gameName means no game filter; the game parameter is added only for a non-empty
		// name.
		if (!gameName.isEmpty()) {
			ub.appendQueryParameter("game", gameName);
		}

		url = ub.build();

		HttpGet request = new HttpGet(url.toString());
		if (data != null) {
			data.fillToken(request, context);
			try {
				JSONObject jObject = sendMessageThrowable(request);
				if (jObject != null) {
					res = jObject.toString();
				}
			} catch (Exception e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		}
		return res;
	}

	/**
	 * Posts the bet JSON under the bet's own buy key, together with the last known location. A
	 * null location sends both coordinates with null values. Errors from getHOST, fillToken and
	 * the request propagate to the caller.
	 */
	public void addToCart(UserAuthData auth, Bet bet) throws Exception {
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context)).path(PATH_CART_ADD)
				.build();

		HttpPost request = new HttpPost(url.toString());
		auth.fillToken(request, context);
		List<NameValuePair> v = new ArrayList<NameValuePair>();

		String field = bet.toJSON();
		v.add(new BasicNameValuePair(bet.getBuyKey(), field));

		Location location = LocationHelper.getLastKnownLocation(context);
		v.add(new BasicNameValuePair("latitude", location == null ? null : String.valueOf(location.getLatitude())));
		v.add(new BasicNameValuePair("longitude", location != null ? String.valueOf(location.getLongitude()) : null));

		UrlEncodedFormEntity e = new UrlEncodedFormEntity(v);
		request.setEntity(e);

		JSONObject res;
		// Re-sends the same request until the reply's status is no longer "pending". An empty
		// reply ends the loop.
		do {
			res = sendMessageThrowable(request);
		} while (res != null && res.getString("status").equals("pending"));
	}

	/**
	 * Returns the raw reply after removal, or null on an empty reply. With a null id list the POST
	 * goes out with no body.
	 */
	public String removeFromCart(UserAuthData data, List<String> lIds) throws Exception {
		String result;
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context))
				.path(PATH_CART_REMOVE).build();

		HttpPost request = new HttpPost(url.toString());
		data.fillToken(request, context);
		List<NameValuePair> v = new ArrayList<NameValuePair>();
		if (lIds != null) {
			String res = "";
			// Joins the ids with commas and no trailing comma; for example, ["7", "9"] becomes
			// "7,9".
			for (int i = 0; i < lIds.size(); i++) {
				res += String.valueOf(lIds.get(i));
				if (i < lIds.size() - 1) {
					res += ",";
				}
			}

			v.add(new BasicNameValuePair("ids", res));
			UrlEncodedFormEntity e = new UrlEncodedFormEntity(v);
			request.setEntity(e);
		}

		// Polls while the status reads "pending". An empty reply returns null at once, and the
		// last reply is returned as text.
		JSONObject res;
		do {
			res = sendMessageThrowable(request);
			if (res == null)
				return null;
		} while (res.getString("status").equals("pending"));
		result = res.toString();

		return result;
	}

	/**
	 * Returns the cart state as a raw JSON string, polling through "pending" replies. A null auth
	 * gives null without a request, and so does any failure.
	 */
	public String getCartState(UserAuthData auth) {
		String res = null;
		Uri url;
		try {
			url = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_CART_STATE).build();
		} catch (Exception e) {
			return res;
		}

		HttpGet request = new HttpGet(url.toString());
		if (auth != null) {
			auth.fillToken(request, context);
			JSONObject jres;
			try {
				do {
					jres = sendMessageThrowable(request);
					if (jres == null)
						return null;
				} while (jres.getString("status").equals("pending"));
				res = jres.toString();

			} catch (Exception e) {
				return null;
			}
		}
		return res;

	}

	/**
	 * Uses its own authority with the "latest" path and "a=1", not getHOST. The reply is parsed
	 * into SborkaInfo; failures are logged and give null.
	 */
	public SborkaInfo getLastVersion() {
		SborkaInfo res = null;
		Uri.Builder ub = new Uri.Builder().scheme("https")
				.path(PATH_LAST_VERSION).appendQueryParameter("a", "1");

		if (isTestServer(context)) {
			ub.encodedAuthority("dev.lottery.example/android/api");
		} else {
			ub.encodedAuthority("lottery.example/android/api");
		}
		Uri url = ub.build();

		HttpGet request = new HttpGet(url.toString());
		try {
			JSONObject object = sendMessageThrowable(request);
			if (object != null) {
				res = SborkaInfo.parseJSON(object);
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return res;
	}

	/**
	 * Returns the parsed news page, or null when the host is unavailable or the request or parsing
	 * fails. It sends no auth token.
	 */
	public List<News> getNews(int count, int page) {
		List<News> res = null;
		Uri url;
		try {
			// Query parameters are appended before the path here; Uri.Builder still places the
			// path ahead of the query in the built URI.
			Uri.Builder ub = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.appendQueryParameter("count", String.valueOf(count))
					.appendQueryParameter("page", String.valueOf(page))
					.path(PATH_NEWS);
			url = ub.build();
		} catch (Exception e) {
			return res;
		}
		HttpGet request = new HttpGet(url.toString());

		try {
			res = News.parseListNews(sendMessageThrowable(request));

		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}

		return res;
	}

	/**
	 * Plays an instant ticket by id and returns the parsed result. It polls through "pending"; an
	 * empty reply, an "error" status or an I/O failure is logged and gives null.
	 */
	public MomentaryResult playSportLotoTicket(UserAuthData auth, int id) {
		MomentaryResult result = null;
		Uri url;
		try {
			url = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_SPORTLOTO_PLAY).build();
		} catch (Exception e) {
			return result;
		}
		HttpPost reques = new HttpPost(url.toString());
		try {
			HttpEntityBuilder builder = new HttpEntityBuilder()
					.addParameter("ticketId", String.valueOf(id));
			HttpEntity e = builder.build();
			reques.setEntity(e);
			auth.fillToken(reques, context);

			JSONObject res = null;
			String status;
			do {
				res = sendMessageThrowable(reques);
				if (res == null)
					throw new JSONException("JSON onject is null");
				status = res.getString("status");
			} while (status.equals("pending"));
			if (status.equals("error")) {
				throw new NetworkException(ErrorHandler.parseErrorCodes(res),
						"Error parsing tickets result");
			}
			result = MomentaryResult.parseFromJSON(res);

		} catch (IOException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (NetworkException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (JSONException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}

		return result;
	}

	/**
	 * Same flow as playSportLotoTicket against the ABCDE play path: poll while pending, null on an
	 * empty reply or an "error" status.
	 */
	public MomentaryResult playAbcdeTicket(UserAuthData auth, int id) {
		MomentaryResult result = null;
		Uri url;
		try {
			url = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_ABCDE_PLAY).build();
		} catch (Exception e) {
			return result;
		}
		HttpPost reques = new HttpPost(url.toString());
		try {
			HttpEntityBuilder builder = new HttpEntityBuilder()
					.addParameter("ticketId", String.valueOf(id));
			HttpEntity e = builder.build();
			reques.setEntity(e);
			auth.fillToken(reques, context);

			JSONObject res = null;
			String status;
			do {
				res = sendMessageThrowable(reques);
				if (res == null)
					throw new JSONException("JSON onject is null");
				status = res.getString("status");
			} while (status.equals("pending"));
			if (status.equals("error")) {
				throw new NetworkException(ErrorHandler.parseErrorCodes(res),
						"Error parsing tickets result");
			}
			result = MomentaryResult.parseFromJSON(res);

		} catch (IOException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (NetworkException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (JSONException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}

		return result;
	}

	public static final int ABCDE_PAY_STATUS_OK = 0;
	public static final int ABCDE_PAY_STATUS_ERROR = -1;
	public static final int ABCDE_PAY_STATUS_TOO_MUCH_MONEY = 10;

	/**
	 * Returns ABCDE_PAY_STATUS_OK, ABCDE_PAY_STATUS_TOO_MUCH_MONEY or ABCDE_PAY_STATUS_ERROR. The
	 * last is also the result for any failure or unmatched status pair.
	 */
	public int payAbcdeWord(UserAuthData auth, String word) {
		int result = ABCDE_PAY_STATUS_ERROR;
		Uri url;
		try {
			url = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_ABCDE_PAY).build();
		} catch (Exception e) {
			return result;
		}
		HttpPost reques = new HttpPost(url.toString());
		try {
			HttpEntityBuilder builder = new HttpEntityBuilder().addParameter(
					"game", word);
			HttpEntity e = builder.build();
			reques.setEntity(e);
			auth.fillToken(reques, context);

			JSONObject res = null;
			String status, requestStatus;
			do {
				res = sendMessageThrowable(reques);
				if (res == null)
					throw new JSONException("JSON onject is null");
				status = res.getString("status");
				requestStatus = res.getString("requestStatus");
			} while (status.equals("pending"));
			// The two reply fields are combined: status "error" with requestStatus "success" gives
			// 10, status "ok" with "success" gives 0, and every other pair leaves -1.
			if (status.equals("error") && requestStatus.equals("success")) {
				result = ABCDE_PAY_STATUS_TOO_MUCH_MONEY;
			} else if (status.equals("ok") && requestStatus.equals("success")) {
				result = ABCDE_PAY_STATUS_OK;
			}
		} catch (IOException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (NetworkException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (JSONException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}

		return result;
	}

	/**
	 * Unlike the play methods, it polls and checks "requestStatus" rather than "status". It
	 * returns the whole reply object, or null on failure.
	 */
	public JSONObject getAbcdeWords(UserAuthData auth) {
		JSONObject result = null;
		Uri url;
		try {
			url = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_ABCDE_WORDS).build();
		} catch (Exception e) {
			return result;
		}
		HttpPost reques = new HttpPost(url.toString());
		try {
			auth.fillToken(reques, context);

			JSONObject res = null;
			String status;
			do {
				res = sendMessageThrowable(reques);
				if (res == null)
					throw new JSONException("JSON onject is null");
				status = res.getString("requestStatus");
			} while (status.equals("pending"));
			if (status.equals("error")) {
				throw new NetworkException(ErrorHandler.parseErrorCodes(res),
						"Error parsing tickets result");
			}
			result = res;

		} catch (NetworkException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (IOException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (JSONException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}

		return result;
	}

	/**
	 * Returns -1 when the URI can't be built or the request fails, 0 when the reply has no usable
	 * errorCode, and otherwise the numeric errorCode.
	 */
	public int doInstantTransrer(UserAuthData auth, int id) {
		int result = -1;
		Uri url;
		try {
			url = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_INSTANT_TRANSFER).build();
		} catch (Exception e) {
			return result;
		}
		HttpPost reques = new HttpPost(url.toString());
		try {
			HttpEntityBuilder builder = new HttpEntityBuilder().addParameter(
					"id", String.valueOf(id));
			HttpEntity e = builder.build();
			reques.setEntity(e);
			auth.fillToken(reques, context);

			JSONObject res = null;
			String status;
			String errCode;
			do {
				res = sendMessageThrowable(reques);
				if (res == null)
					throw new JSONException("JSON object is null");
				status = res.getString("status");
				// optString gives "" when the key is absent and the text "null" for a JSON null.
				// Both count as no error below.
				errCode = res.optString("errorCode");
			} while (status.equals("pending"));
			// For example, errorCode "12" returns 12, errorCode "abc" returns -1, and an absent
			// key returns 0.
			if (errCode != null && !errCode.equals("") && !errCode.equals("null")) {
				try {
					result = Integer.valueOf(errCode);
				} catch (NumberFormatException nfe) {
					result = -1;
				}
			} else {
				result = 0;
			}

		} catch (IOException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (NetworkException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (JSONException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}

		return result;
	}

	/**
	 * Fetches archived draws through executeRequestForString. The raw text goes straight to
	 * DrawInfo.fastParseDraws, skipping the ErrorHandler check and the 403 short-circuit in
	 * sendMessageThrowable. Failures give null.
	 */
	public List<DrawInfo> getDrawsArchive(GameType game, int count, int page) {
		List<DrawInfo> drawInfos = null;
		Uri url;
		Uri.Builder ub = null;
		try {
			ub = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_DRAWS_ARCHIVE)
					.appendQueryParameter("count", String.valueOf(count));
		} catch (Exception e) {
			return drawInfos;
		}

		// A page of -1 omits the page parameter, and a null game omits the game filter.
		if (page != -1) {
			ub.appendQueryParameter("page", String.valueOf(page));
		}

		if (game != null) {
			ub.appendQueryParameter("game", game.getName());

		}

		url = ub.build();

		HttpGet request = new HttpGet(url.toString());
		try {
			String st = executeRequestForString(request);
			if (st != null && !st.isEmpty()) {
				drawInfos = DrawInfo.fastParseDraws(st);
			}
		} catch (IOException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return drawInfos;
	}

	/**
	 * Asks the calendar endpoint for a game's draws on one day; the date is formatted as
	 * "yyyy-MM-dd", for example "2000-01-31". A null game or date is caught with the URI build and
	 * gives null.
	 */
	public List<DrawInfo> getDrawsArchive(GameType game, Date date) {
		List<DrawInfo> drawInfos = null;
		Uri url;
		Uri.Builder ub = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		try {
			ub = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_DRAWS_ARCHIVE_DATE)
					.appendQueryParameter("game", game.getName())
					.appendQueryParameter("date", dateFormat.format(date));
		} catch (Exception e) {
			return drawInfos;
		}

		url = ub.build();

		HttpGet request = new HttpGet(url.toString());
		try {
			String st = executeRequestForString(request);
			if (st != null && !st.isEmpty()) {
				drawInfos = DrawInfo.fastParseDraws(st);
			}
		} catch (IOException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return drawInfos;
	}


	/**
	 * Appends the draw id as a path segment under "service/draws/" and parses the raw reply with
	 * parseFromJSON1. Empty replies, I/O errors and JSON errors give null.
	 */
	public DrawInfo getDrawByID(int drawID) {
		DrawInfo drawInfo = null;
		Uri url;
		Uri.Builder ub = null;
		try {
			ub = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_DRAWS)
					.appendPath(String.valueOf(drawID));
		} catch (Exception e) {
			return drawInfo;
		}

		url = ub.build();

		HttpGet request = new HttpGet(url.toString());
		try {
			String st = executeRequestForString(request);
			if (st != null && !st.isEmpty()) {
				JSONObject jsonObject = new JSONObject(st);
				drawInfo = DrawInfo.parseFromJSON1(jsonObject);
			}
		} catch (IOException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return drawInfo;
	}

	/**
	 * Checks a ticket without an auth token. It returns a TicketCheckResultInfo whose win flag,
	 * total prize and prize text default to false, 0 and "" when the reply lacks them. Network
	 * errors give null, and JSONException propagates.
	 */
	public TicketCheckResultInfo getTicketStatus(TicketTester t)
			throws JSONException {
		TicketCheckResultInfo info = null;
		Uri url;
		try {
			url = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path("/tickets/check").build();
		} catch (UnsupportedOperationException e) {
			return info;
		}

		HttpPost request = new HttpPost(url.toString());
		boolean isWin = false;
		int totalPrize = 0;
		String monoPrize = "";
		try {
			String data1 = t.toJSON().toString();
			HttpEntityBuilder builder = new HttpEntityBuilder()
					.addParameter("gameType", t.getGameType().getName())
					.addParameter("data", data1);
			HttpEntity e = builder.build();
			request.setEntity(e);
			JSONObject jObject = sendMessageThrowable(request);

			if (jObject != null) {

				// isNull is true for both a missing key and a JSON null, so either case keeps the
				// default.
				if (!jObject.isNull("win")) {
					isWin = jObject.getBoolean("win");
				}
				if (!jObject.isNull("totalPrize")) {
					totalPrize = jObject.getInt("totalPrize");
				}

				// Builds the prize text from mono prizes with a positive amount, joined by " + ".
				// A named prize uses its name, and an unnamed one uses its amount plus "₽". For
				// example, [{prize:100}, {prize:0}, {prize:50, prizeName:"X"}] gives "100₽ + X".
				if (!jObject.isNull("monoPrizes")) {
					JSONArray jArr = jObject.getJSONArray("monoPrizes");
					for (int i = 0; i < jArr.length(); i++) {
						JSONObject jObj = jArr.getJSONObject(i);

						if (!jObj.isNull("prize")) {
							int prize = jObj.getInt("prize");

							if (prize > 0) {
								if (!monoPrize.isEmpty()) {
									monoPrize += " + ";
								}

								if (!jObj.isNull("prizeName")) {
									monoPrize += jObj.getString("prizeName");
								} else {
									monoPrize += jObj.getInt("prize") + "₽";
								}
							}

						}
					}
				}

			}

		} catch (NetworkException e) {
			Log.e(TAG, Log.getStackTraceString(e));
			return info;
		} catch (IOException e) {
			Log.e(TAG, Log.getStackTraceString(e));
			return info;
		}

		info = new TicketCheckResultInfo(monoPrize, isWin, totalPrize);

		return info;
	}

	/**
	 * Sends status "on" or "off" with the amount and ignores the reply. Errors propagate.
	 */
	public void setAutoPayment(UserAuthData auth, boolean status, int amount)
			throws Exception {
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context))
				.path("users/auto-payments").build();

		HttpPost request = new HttpPost(url.toString());
		auth.fillToken(request, context);
		List<NameValuePair> v = new ArrayList<NameValuePair>();

		v.add(new BasicNameValuePair("status", status ? "on" : "off"));
		v.add(new BasicNameValuePair("amount", String.valueOf(amount)));

		UrlEncodedFormEntity e = new UrlEncodedFormEntity(v);
		request.setEntity(e);
		sendMessageThrowable(request);
	}


	/**
	 * Collects every page of the user's tickets for a filter, 90 per page from page 0. It stops on
	 * an empty page or an empty reply. After a non-200 state or any error it returns the tickets
	 * gathered so far; only a host failure returns null.
	 */
	public List<Ticket> getAllUserTickets(final UserAuthData auth,
										  final String status, String gameName) {
		int currentPage = 0;

		List<Ticket> resultList = new ArrayList<Ticket>();
		List<Ticket> tempList = null;
		JSONObject jObject = null;
		boolean isAllTicketCompleted = false;
		while (!isAllTicketCompleted) {
			Uri.Builder ub = null;
			try {
				ub = new Uri.Builder().scheme("https")
						.encodedAuthority(Client.getHOST(context))
						.path(Client.PATH_TICKETS)
						.appendQueryParameter("filter", status)
						.appendQueryParameter("perPage", String.valueOf(90))
						.appendQueryParameter("page", String.valueOf(currentPage));
			} catch (Exception e) {
				return null;
			}

			if (gameName != null)
				ub.appendQueryParameter("game", gameName);
			Uri url = ub.build();

			HttpGet request = new HttpGet(url.toString());
			auth.fillToken(request, context);
			try {
				jObject = sendMessageThrowable(request);
				// LAST_STATE is set by the request just sent. A 403 or an error status ends paging
				// here.
				if (this.LAST_STATE == Client.STATE_OK) {
					if (jObject != null) {
						JSONArray ticketsArray = jObject.getJSONArray("tickets");
						tempList = Ticket.parseArrayFromJSON(ticketsArray);
						if (tempList.isEmpty()) {
							isAllTicketCompleted = true;
							continue;
						} else {
							// A page of 91 tickets has its 91st dropped before merging, so each
							// page adds at most 90.
							if (tempList.size() == 91) {
								tempList.remove(90);
							}
							resultList.addAll(tempList);
							currentPage++;
							continue;
						}
					} else {
						isAllTicketCompleted = true;
						continue;
					}
				} else {
					break;
				}
			} catch (IOException e) {
				Log.e(TAG, "error during Ticket parsing " + e.getMessage());
				break;
			} catch (NetworkException e) {
				Log.e(TAG, "error during Ticket parsing " + e.getMessage());
				break;
			} catch (JSONException e) {
				Log.e(TAG, "error during Ticket parsing " + e.getMessage());
				break;
			}

		}
		return resultList;
	}


	/**
	 * Requests the waiting-tickets summary and lets Ticket.parseCountsFromJson group it by game.
	 * It returns null on any failure or non-200 state. The isInstantOnly flag is not sent.
	 */
	public Map<GameType, List<Ticket>> getUserTicketsMainScreen(final UserAuthData auth,
																boolean isInstantOnly) {

		Uri.Builder ub = null;
		try {
			ub = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(Client.PATH_GET_WAITING_TICKETS);

		} catch (Exception e) {
			return null;
		}

		Uri url = ub.build();

		HttpGet request = new HttpGet(url.toString());
		auth.fillToken(request, context);
		Map<GameType, List<Ticket>> ticketList = null;
		JSONObject jObject;
		try {
			jObject = sendMessageThrowable(request);
			if (LAST_STATE == STATE_OK && jObject != null) {
				ticketList = Ticket.parseCountsFromJson(jObject);
			}
		} catch (IOException e) {
			Log.e(TAG, "error during Ticket parsing " + e.getMessage());
			return null;
		} catch (NetworkException e) {
			Log.e(TAG, "error during Ticket parsing " + e.getMessage());
			return null;
		} catch (JSONException e) {
			Log.e(TAG, "error during Ticket parsing " + e.getMessage());
			return null;
		}

		return ticketList;
	}

	/**
	 * Fetches one page of tickets. A null auth gives null with no request. With auth, the result
	 * is never null: failures yield an empty list. A null count leaves the page size to the
	 * server.
	 */
	public List<Ticket> getUserTickets(UserAuthData auth, int page,
									   String filter, String game, Integer count) {
		Uri url;
		Uri.Builder ub = null;
		List<Ticket> ticketList = null;
		try {
			ub = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(Client.PATH_TICKETS)
					.appendQueryParameter("filter", filter)
					.appendQueryParameter("page", String.valueOf(page));
		} catch (Exception e) {
			e.printStackTrace();
			return ticketList;
		}
		if (game != null)
			ub.appendQueryParameter("game", game);
		if (count != null)
			ub.appendQueryParameter("perPage", String.valueOf(count));

		url = ub.build();
		HttpGet request = new HttpGet(url.toString());
		if (auth != null) {
			auth.fillToken(request, context);
			JSONObject jObject = null;
			try {
				jObject = sendMessageThrowable(request);
				if (jObject != null) {
					JSONArray ticketsArray = jObject.getJSONArray("tickets");
					ticketList = Ticket.parseArrayFromJSON(ticketsArray);
				}
			} catch (NetworkException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			} catch (IOException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			} catch (JSONException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
			if (ticketList == null) {
				ticketList = new ArrayList<Ticket>(0);
			}
		}

		return ticketList;
	}

	/**
	 * Fetches a single ticket by id through the tickets path and returns the first entry of the
	 * "tickets" array. It returns null when auth is null, the array is empty, or the request
	 * fails.
	 */
	public Ticket getTicket(UserAuthData auth, int id) {
		Uri url;
		Uri.Builder ub;
		Ticket result = null;
		if (auth != null) {
			try {
				ub = new Uri.Builder()
						.scheme("https")
						.encodedAuthority(Client.getHOST(context))
						.path(Client.PATH_TICKETS + "/" + String.valueOf(id));
			} catch (Exception e) {
				return result;
			}
			url = ub.build();

			HttpGet request = new HttpGet(url.toString());
			auth.fillToken(request, context);

			List<Ticket> ticketList = null;
			JSONObject jObject = null;
			try {
				jObject = sendMessageThrowable(request);
				if (jObject != null) {
					JSONArray ticketsArray = jObject.getJSONArray("tickets");
					ticketList = Ticket.parseArrayFromJSON(ticketsArray);
				}
			} catch (NetworkException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			} catch (IOException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			} catch (JSONException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
			if (ticketList != null && !ticketList.isEmpty()) {
				result = ticketList.get(0);
			}
		}
		return result;
	}

	/**
	 * Loads the wallet, re-sending while the status reads "pending", for at most 10 requests. It
	 * returns null if the reply is still pending after that. An empty reply makes getString throw
	 * NullPointerException, which is caught and also gives null.
	 */
	public Wallet getWalletInfo(UserAuthData auth) {
		Wallet res = null;
		Uri url;
		try {
			Uri.Builder ub = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(Client.PATH_WALLET);
			url = ub.build();
			if (auth == null)
				return res;
		} catch (Exception e) {
			return res;
		}
		HttpGet request = new HttpGet(url.toString());
		auth.fillToken(request, context);

		JSONObject jObject = null;
		int retryCount = 0;
		try {
			do {
				jObject = sendMessageThrowable(request);
				retryCount++;
			} while (jObject.getString("status").equals("pending")
					&& retryCount < 10);
			if (jObject.getString("status").equals("pending")) {
				return null;
			} else {
				res = Wallet.parseFromJSON(jObject);
			}
		} catch (NullPointerException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (IOException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (NetworkException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (JSONException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return res;
	}

	/**
	 * Posts the given string as the "sms_code" field, despite the parameter name. Errors
	 * propagate.
	 */
	public void confirmPhone(UserAuthData auth, String phone) throws Exception {
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context))
				.path("users/confirm-mobile").build();

		HttpPost request = new HttpPost(url.toString());

		HttpEntityBuilder builder = new HttpEntityBuilder().addParameter(
				"sms_code", phone);
		HttpEntity e = builder.build();
		request.setEntity(e);
		auth.fillToken(request, context);
		sendMessageThrowable(request);
	}

	/**
	 * The code from the SMS as a number: confirmed as confirmPhone confirms it.
	 */
	public void confirmCodeFromSms(UserAuthData auth, int smsCode) throws Exception {
		confirmPhone(auth, String.valueOf(smsCode));
	}

	/**
	 * Asks the server to send the registration SMS for the authenticated user; the reply is
	 * ignored and errors propagate.
	 */
	public void sendSms(UserAuthData auth) throws Exception {
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context))
				.path("users/send-register-sms").build();

		HttpPost request = new HttpPost(url.toString());
		auth.fillToken(request, context);
		sendMessageThrowable(request);
	}

	/**
	 * Plain registration, with no social id and no service name.
	 */
	public UserAuthData register(String login, String password, String email,
								 String phone) throws Exception {
		return register(login, password, email, phone, null, null);
	}

	public UserAuthData registerVk(String login, String password, String email,
								   String phone, String userId) throws Exception {
		return register(login, password, email, phone, userId, "VK");
	}

	public UserAuthData registerFb(String login, String password, String email,
								   String phone, String userId) throws Exception {
		return register(login, password, email, phone, userId, "FB");
	}

	/**
	 * Creates an account and parses the reply into UserAuthData. It sends the device id, the
	 * Device-Type header and accept=true. Social fields go out only when socialUserId is non-null,
	 * with "VK" or "FB" from the wrappers.
	 */
	public UserAuthData register(String name, String password, String email,
								 String phone, String socialUserId, String socialServiceName) throws Exception {
		// Reset before sending so that an earlier 403 does not make sendMessageThrowable skip this
		// request.
		LAST_STATE = STATE_OK;
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context))
				.path("users/register").build();

		HttpPost request = new HttpPost(url.toString());
		setAndroidHeader(request);
		List<NameValuePair> v = new ArrayList<NameValuePair>();
		v.add(new BasicNameValuePair("user_name", name));
		v.add(new BasicNameValuePair("user_password", password));
		v.add(new BasicNameValuePair("deviceId", deviceId));
		v.add(new BasicNameValuePair("email", email));
		v.add(new BasicNameValuePair("phone", phone));
		v.add(new BasicNameValuePair("accept", "true"));
		if (socialUserId != null) {
			v.add(new BasicNameValuePair("socialToken", socialUserId));
			v.add(new BasicNameValuePair("socialServiceName", socialServiceName));
		}
		// The form is encoded as UTF-8 here, so non-ASCII names and emails survive.
		UrlEncodedFormEntity e = new UrlEncodedFormEntity(v, "UTF-8");
		request.setEntity(e);
		JSONObject res1 = sendMessageThrowable(request);
		UserAuthData result = new UserAuthData();
		result.parse(res1);
		return result;
	}

	/**
	 * Resets LAST_STATE for the same reason as register, then posts the credentials with the
	 * device id and a fixed device name. The reply is parsed into fresh UserAuthData.
	 */
	public UserAuthData login(String name, String password) throws Exception {
		LAST_STATE = STATE_OK;
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context))
				.path("users/login").build();

		HttpPost request = new HttpPost(url.toString());
		List<NameValuePair> v = new ArrayList<NameValuePair>();
		v.add(new BasicNameValuePair("login", name));
		v.add(new BasicNameValuePair("password", password));
		v.add(new BasicNameValuePair("deviceId", deviceId));
		v.add(new BasicNameValuePair("deviceName", "android-device"));
		UrlEncodedFormEntity e = new UrlEncodedFormEntity(v);
		request.setEntity(e);
		JSONObject res1 = sendMessageThrowable(request);
		UserAuthData result = new UserAuthData();
		result.parse(res1);
		return result;
	}

	/**
	 * Requests a password reset for the login; the reply is ignored and errors propagate.
	 */
	public void requestResetPass(String name) throws Exception {
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context))
				.path("users/request-reset-password").build();

		HttpPost request = new HttpPost(url.toString());
		List<NameValuePair> v = new ArrayList<NameValuePair>();
		v.add(new BasicNameValuePair("login", name));
		UrlEncodedFormEntity e = new UrlEncodedFormEntity(v);
		request.setEntity(e);
		sendMessageThrowable(request);
	}

	/**
	 * Completes the reset with the emailed or texted code and the new password.
	 */
	public void resetPassword(String code, String password) throws Exception {
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context))
				.path("users/reset-password").build();

		HttpPost request = new HttpPost(url.toString());
		List<NameValuePair> v = new ArrayList<NameValuePair>();
		v.add(new BasicNameValuePair("code", code));
		v.add(new BasicNameValuePair("password", password));
		UrlEncodedFormEntity e = new UrlEncodedFormEntity(v);
		request.setEntity(e);
		sendMessageThrowable(request);
	}

	public UserAuthData socialLoginVk(String accessToken) throws Exception {
		return socialLogin(accessToken, "VK");
	}

	public UserAuthData socialLoginFb(String accessToken) throws Exception {
		return socialLogin(accessToken, "FB");
	}

	/**
	 * Signs in with a social access token for "VK" or "FB", after resetting LAST_STATE as login
	 * does.
	 */
	UserAuthData socialLogin(String accessToken, String socialName) throws Exception {
		LAST_STATE = STATE_OK;
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context))
				.path("users/social-login").build();
		HttpPost request = new HttpPost(url.toString());
		List<NameValuePair> v = new ArrayList<NameValuePair>();
		v.add(new BasicNameValuePair("deviceId", deviceId));
		v.add(new BasicNameValuePair("socialToken", accessToken));
		v.add(new BasicNameValuePair("socialServiceName", socialName));

		UrlEncodedFormEntity e = new UrlEncodedFormEntity(v);
		request.setEntity(e);
		JSONObject res1 = sendMessageThrowable(request);
		UserAuthData result = new UserAuthData();
		result.parse(res1);
		return result;
	}

	/**
	 * Returns parsed user data. The result is null when context or auth is null, the reply is
	 * empty, or the request fails.
	 */
	public UserData getUserInfo(UserAuthData auth) {
		Uri url;
		try {
			Uri.Builder ub = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path("users/info");
			url = ub.build();
		} catch (Exception e) {
			return null;
		}
		UserData result = new UserData();
		HttpGet request = new HttpGet(url.toString());

		if ((context != null) && (auth != null)) {
			auth.fillToken(request, context);
			JSONObject o = null;
			try {
				o = sendMessageThrowable(request);
				if (o != null) {
					result.parse(o);
				} else {
					result = null;
				}
			} catch (IOException e) {
				Log.e(TAG, Log.getStackTraceString(e));
				result = null;
			} catch (NetworkException e) {
				Log.e(TAG, Log.getStackTraceString(e));
				result = null;
			} catch (JSONException e) {
				Log.e(TAG, Log.getStackTraceString(e));
				result = null;
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Returns the payment method names from the "methods" array in server order. It returns null
	 * when auth is null, the key is missing or null, or the request fails.
	 */
	public String[] getAvailablePayment(UserAuthData auth) {
		Uri.Builder ub = null;
		try {
			 ub = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(Client.PATH_AVAILABLE_PAYMENT);
		} catch (Exception e) {
			return null;
		}


		Uri url = ub.build();
		String[] res = null;
		HttpGet request = new HttpGet(url.toString());
		if (auth==null) {
			res = null;
		} else {
			auth.fillToken(request, context);
			JSONObject jObject = null;
			try {
				jObject = sendMessageThrowable(request);
				if (jObject != null && !jObject.isNull("methods")) {
					JSONArray jArr = jObject.getJSONArray("methods");
					res = new String[jArr.length()];
					for (int i = 0; i < jArr.length(); i++) {
						res[i] = jArr.getString(i);
					}
					return res;
				}
			} catch (IOException e) {
				Log.e(TAG, "Parsing draws archive error: " + e.getMessage());
			} catch (NetworkException e) {
				Log.e(TAG, "Parsing draws archive error: " + e.getMessage());
			} catch (JSONException e) {
				Log.e(TAG, "Parsing draws archive error: " + e.getMessage());
			}
			res = null;
		}
		return res;
	}

	/**
	 * Returns the invoice status, or null when authData is null, invoiceId is 0, the reply is
	 * empty, or the request fails. A missing host propagates as an exception.
	 */
	public Invoice.Status getInvoiceStatus(UserAuthData authData, long invoiceId) throws Exception {
		Invoice.Status result = null;
		if (authData != null && invoiceId != 0) {
			Uri url = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_INVOICE_STATUS)
					.appendQueryParameter("invoiceId", String.valueOf(invoiceId))
					.build();

			HttpGet request = new HttpGet(url.toString());
			authData.fillToken(request, context);
			JSONObject res;
			try {
				res = sendMessageThrowable(request);
			} catch (IOException e) {
				Log.e(TAG, Log.getStackTraceString(e));
				return result;
			} catch (NetworkException e) {
				Log.e(TAG, Log.getStackTraceString(e));
				return result;
			} catch (JSONException e) {
				Log.e(TAG, Log.getStackTraceString(e));
				return result;
			}

			if (res != null) {
				result = Invoice.Status.parse(res);
			}
		}
		return result;
	}

	/**
	 * Creates and registers an invoice for a bet paid by payType, then parses the final
	 * non-pending reply into an Invoice. Request errors and empty replies return null; errors in
	 * building the request propagate.
	 */
	public Invoice sendLottoBet(UserAuthData auth, String player, Bet bet,
								String payType) throws Exception {
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context))
				.path(PATH_CREATE_AND_REGISTER).build();

		Log.v(REQUEST_TAG, "bet Uri: " + url.toString());
		HttpPost request = new HttpPost(url.toString());
		auth.fillToken(request, context);
		List<NameValuePair> v = new ArrayList<NameValuePair>();
		if (player != null) {
			if (player.length() > 0) {
				v.add(new BasicNameValuePair("playerId", player));
			}
		}
		String field = bet.toJSON();

		// CART orders send the bet JSON under "betIds"; other orders use the bet's own buy key.
		if (bet.getOrderType().equals("CART"))
			v.add(new BasicNameValuePair("betIds", field));
		else
			v.add(new BasicNameValuePair(bet.getBuyKey(), field));

		v.add(new BasicNameValuePair("paymentType", payType));
		String orderType = bet.getOrderType();
		v.add(new BasicNameValuePair("orderType", orderType));
		// PRESENT orders add the receiver's phone and, when set, email and message.
		if (orderType.equals("PRESENT")) {
			// Strips everything but digits; for example, "+7 (900) 123-45-67" becomes
			// "79001234567".
			v.add(new BasicNameValuePair("receiverMobile", bet.giftReceiverPhone.replaceAll("[^\\d]", "")));
			if (bet.giftReceiverEmail != null) {
				v.add(new BasicNameValuePair("receiverEmail", bet.giftReceiverEmail));
			}
			if (bet.giftReceiverMessage != null) {
				v.add(new BasicNameValuePair("receiverMessage", bet.giftReceiverMessage));
			}
		}

		// A null location sends both coordinates with null values, as addToCart does.
		Location location = LocationHelper.getLastKnownLocation(context);
		v.add(new BasicNameValuePair("latitude", location == null ? null : String.valueOf(location.getLatitude())));
		v.add(new BasicNameValuePair("longitude", location == null ? null : String.valueOf(location.getLongitude())));


		UrlEncodedFormEntity e = new UrlEncodedFormEntity(v);
		request.setEntity(e);
		for (NameValuePair p : v) {
			Log.v(REQUEST_TAG, "name is: " + p.getName() + "; and value is: " + p.getValue());
		}
		JSONObject res = null;
		try {
			do {
				res = sendMessageThrowable(request);
				if (res == null) {
					return null;
				}
			} while (res.getString("status").equals("pending"));
		} catch (IOException e1) {
			Log.e(TAG, Log.getStackTraceString(e1));
			return null;
		} catch (NetworkException e1) {
			Log.e(TAG, Log.getStackTraceString(e1));
			return null;
		} catch (JSONException e1) {
			Log.e(TAG, Log.getStackTraceString(e1));
			return null;
		}

		return Invoice.parse(res);
	}

	/**
	 * Fixed payment type strings for each channel; each wrapper passes one to sendLottoBet.
	 */
	public Invoice sendLottoBetWallet(UserAuthData auth, String player, Bet bet)
			throws Exception {
		return sendLottoBet(auth, player, bet, "wallet");
	}

	public Invoice sendLottoBetCreditCard(UserAuthData auth, String player,
										  Bet bet) throws Exception {
		return sendLottoBet(auth, player, bet, "chronopay:card");
	}

	public Invoice sendLottoBetQiwi(UserAuthData auth, String player, Bet bet)
			throws Exception {
		return sendLottoBet(auth, player, bet, "chronopay:qiwi");
	}

	public Invoice sendLottoBetWebmoney(UserAuthData auth, String player, Bet bet)
			throws Exception {
		return sendLottoBet(auth, player, bet, "chronopay:webmoney");
	}

	public Invoice sendLottoBetYandex(UserAuthData auth, String player, Bet bet)
			throws Exception {
		return sendLottoBet(auth, player, bet, "yandex_money");
	}

	/**
	 * Applies a promo code to a bet, polling through "pending". It returns the parsed result, or
	 * null on an empty reply or any exception, which is logged at verbose level.
	 */
	public PromocodeResult usePromocode(UserAuthData auth, Bet bet, String code) {
		PromocodeResult result = null;
		try {
			Uri url = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_USE_PROMO).build();

			HttpPost request = new HttpPost(url.toString());
			auth.fillToken(request, context);
			List<NameValuePair> v = new ArrayList<NameValuePair>();

			String field = bet.toJSON().toString();
			v.add(new BasicNameValuePair(bet.getBuyKey(), field));
			v.add(new BasicNameValuePair("code", code));

			UrlEncodedFormEntity e = new UrlEncodedFormEntity(v);
			request.setEntity(e);
			JSONObject res;
			do {
				res = sendMessageThrowable(request);
				if (res == null) {
					return result;
				}
			} while (res.getString("status").equals("pending"));
			result = PromocodeResult.parse(res);
		} catch (Exception e) {
			Log.v(TAG, Log.getStackTraceString(e));
		}
		return result;
	}

	/**
	 * Returns 0, 1 or 2, the same numbers as BET_RES_OK, BET_RES_PENDING and BET_RES_ERROR. A null
	 * coupon list gives 2 without a request. On status "ok", the list is replaced with the coupons
	 * from the reply.
	 */
	public int getLottoCoupons(UserAuthData auth, String player,
							   List<RuslottoCoupon> coupons, int price, GameType game, int count) {
		int res = 2;
		if (coupons == null) {
			return res;
		}
		LinkedList<String> checkedList = new LinkedList<String>();

		List<NameValuePair> v = new ArrayList<NameValuePair>();
		v.add(new BasicNameValuePair("game", game.getName()));
		if (player != null) {
			if (player.length() > 0) {
				v.add(new BasicNameValuePair("playerId", player));
			}
		}
		Uri.Builder ub = null;
		try {
			ub = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context));
		} catch (Exception e) {
			return res;
		}
		// A non-empty list asks "games/change" to keep the checked coupons and replace the rest.
		// For example, count 5 with 2 checked sends count 3. An empty list asks "games/take" for
		// count new coupons.
		if (coupons.size() > 0) {

			ub.path("games/change");
			JSONArray jsonArray = new JSONArray();
			for (RuslottoCoupon coupon : coupons) {
				if (coupon.isChecked()) {
					checkedList.add(coupon.getBarCode());
					jsonArray.put(coupon.getBarCode());
				}
			}

			// When no coupon is checked, neither "choosenTickets" nor "count" is sent to
			// "games/change".
			if (jsonArray.length() > 0) {
				v.add(new BasicNameValuePair("choosenTickets", jsonArray
						.toString()));
				v.add(new BasicNameValuePair("count",
						String.valueOf(count - jsonArray.length())));
			}
		} else {
			ub.path("games/take");
			v.add(new BasicNameValuePair("count", String.valueOf(count)));
		}
		Uri url = ub.build();
		HttpPost request = new HttpPost(url.toString());
		if (auth != null) {
			auth.fillToken(request, context);
		}
		try {
			UrlEncodedFormEntity e = new UrlEncodedFormEntity(v);
			request.setEntity(e);
			JSONObject o = sendMessageThrowable(request);
			// An empty reply makes o null; the resulting NullPointerException is caught below and
			// the result stays 2.
			String status = o.getString("status");
			if (status.equals("ok"))
				res = 0;
			else if (status.equals("pending"))
				res = 1;
			else
				res = 2;
			if (res == 0) {
				coupons.clear();
				JSONArray ca = o.getJSONArray("tickets");
				for (int i = 0; i < ca.length(); i++) {
					RuslottoCoupon c = new RuslottoCoupon(game, price);
					c.parse(ca.getJSONObject(i));
					coupons.add(c);
					// Checked state is restored by matching bar codes, so coupons the user kept
					// stay selected after the list is rebuilt.
					if (checkedList.contains(c.getBarCode()))
						c.setChecked(true);
				}
			}
		} catch (NetworkException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (JSONException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (NullPointerException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Returns the parsed reply, or null when the body is empty or the status was not 2xx/3xx. It
	 * throws NetworkException carrying the reply and its error codes when ErrorHandler reports an
	 * error.
	 */
	private JSONObject sendMessageThrowable(HttpUriRequest request)
			throws IOException, JSONException, NetworkException {
		JSONObject obj = null;
		// After a 403 nothing is sent and null is returned, until LAST_STATE is reset by login,
		// register or socialLogin.
		if (LAST_STATE != STATE_FORBIDDEN) {
			String responseString = executeRequestForString(request);
			if (responseString != null && !responseString.isEmpty()) {
				obj = new JSONObject(responseString);
				String errorDescrs = ErrorHandler.getParseError(obj, 1);
				List<String> errorCodes = ErrorHandler.parseErrorCodes(obj);
				if (errorDescrs != null) {
					throw new NetworkException(obj, errorCodes, errorDescrs);
				}

			}
		}
		return obj;
	}

	/**
	 * Sends the request and returns the body text, or null on 403 and on any status outside
	 * 200–399. It updates LAST_STATE as it goes, and on a first 403 it logs the user out.
	 */
	private String executeRequestForString(HttpUriRequest request)
			throws IOException {
		String res = null;
		setAndroidHeader(request);
		if (isTestServer(context))
			request.setHeader("Authorization", getBasePass());
		HttpResponse response = httpClient.execute(request);
		// The body is read and the stream closed before the status is examined, so error bodies
		// are also consumed.
		res = convertStreamToString(response.getEntity().getContent());
		if (response != null && response.getStatusLine() != null) {
			int status = response.getStatusLine().getStatusCode();
			if (status == STATE_FORBIDDEN) {
				// Runs only on the first 403 after a good state, and not for the push-token path.
				// It clears the stored auth and cached data, and when the context is a
				// BaseActivity it shows the main screen and then the login screen.
				if (context != null && LAST_STATE == STATE_OK
						&& !(request.getURI().toString()
						.contains(PATH_SET_PUSH_TOKEN))) {
					BaseActivity.clearAuthData(context);
					BaseActivity.clearData();
					if (context instanceof BaseActivity) {
						MainActivity.display((BaseActivity) context);
						LoginActivity.display((BaseActivity) context,
								"BuyTicket");
					}
				}
				LAST_STATE = STATE_FORBIDDEN;
				res = null;
			} else if (status >= STATE_OK && status < 400) {
				LAST_STATE = STATE_OK;
			} else {
				LAST_STATE = STATE_ERROR;
				res = null;
			}
		}
		return res;
	}

	/**
	 * Registers http on port 80 and https on port 443 with browser-compatible hostname checks. It
	 * sets 30-second connect and read timeouts and uses a thread-safe connection manager so the
	 * one client can serve concurrent calls.
	 */
	private HttpClient initiateClient() {

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		SSLSocketFactory layeredFactory = SSLSocketFactory.getSocketFactory();
		layeredFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
		schemeRegistry.register(new Scheme("https", layeredFactory, 443));
		HttpParams params = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);

		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		return new org.apache.http.impl.client.DefaultHttpClient(cm, params);
	}

	/**
	 * Sets "Device-Type" to the tablet or phone string from resources, chosen by the isTablet
	 * boolean resource.
	 */
	private void setAndroidHeader(HttpUriRequest request) {
		if (context != null && context.getResources().getBoolean(R.bool.isTablet)) {
			request.setHeader("Device-Type", context.getResources().getString(R.string.client_device_tablet));
		} else {
			request.setHeader("Device-Type", context.getResources().getString(R.string.client_device_phone));
		}

	}

	/**
	 * Returns a parsed page of all winners, sorted according to sortType. Any failure, including a
	 * missing host, gives null.
	 */
	public List<Winner> getWinners(int sortType, int count, int page) {
		List<Winner> res = null;
		Uri url;
		try {
			Uri.Builder ub = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.appendQueryParameter("filter", "all")
					.appendQueryParameter("count", String.valueOf(count))
					.appendQueryParameter("page", String.valueOf(page))
					.path(PATH_WINNERS);
			switch (sortType) {
				case Client.WINNERS_NEW:
					ub.appendQueryParameter("sort", "new");
					break;
				case Client.WINNERS_LUCKY:
					ub.appendQueryParameter("sort", "lucky");
					break;
				default:
					break;
			}
			url = ub.build();
		} catch (Exception e) {
			return res;
		}
		HttpGet request = new HttpGet(url.toString());

		try {
			res = Winner.parseListWinners(sendMessageThrowable(request));

		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}

		return res;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// push methods
	// /////////////////////////////////////////////////////////////////////////////////
	private static final String PLATFORM = "ANDROID";

	/**
	 * Registers the push token with platform "ANDROID". A 403 on this path does not trigger the
	 * logout in executeRequestForString. Failures are logged at verbose level and swallowed.
	 */
	public void sendGCMRegId(UserAuthData authData, String id) {
		try {
			Uri url = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_SET_PUSH_TOKEN).build();

			HttpPost request = new HttpPost(url.toString());
			authData.fillToken(request, context);
			List<NameValuePair> v = new ArrayList<NameValuePair>();
			v.add(new BasicNameValuePair("token", id));
			v.add(new BasicNameValuePair("platform", PLATFORM));
			UrlEncodedFormEntity e = new UrlEncodedFormEntity(v);
			request.setEntity(e);
			JSONObject response = sendMessageThrowable(request);
			if (response != null) {
				Log.v(TAG, "Setting push token, response = \n"
						+ response.toString());
			}

		} catch (Exception e) {
			Log.v(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Reports that push message notifId was received. Failures are swallowed and logged at verbose
	 * level.
	 */
	public void notifyGCMReceived(UserAuthData authData, long notifId) {
		try {
			Uri url = new Uri.Builder()
					.scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_PUSH_LOG)
					.build();

			HttpPost request = new HttpPost(url.toString());
			authData.fillToken(request, context);
			List<NameValuePair> v = new ArrayList<NameValuePair>();
			v.add(new BasicNameValuePair("message", String.valueOf(notifId)));
			v.add(new BasicNameValuePair("platform", PLATFORM));
			UrlEncodedFormEntity e = new UrlEncodedFormEntity(v);
			request.setEntity(e);
			JSONObject response = sendMessageThrowable(request);
			if (response != null) {
				Log.v(TAG, "Setting push token, response = \n" + response.toString());
			}
		} catch (Exception e) {
			Log.v(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * Returns the "interval" value only when requestStatus is "success", and 0 on any other reply
	 * or failure. No auth token is sent.
	 */
	public long getInstantPushInterval() {
		long res = 0;
		try {
			Uri url = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_PUSH_INSTANT_INTERVAL).build();
			HttpGet request = new HttpGet(url.toString());
			// авторизация не требуется
			JSONObject response = sendMessageThrowable(request);
			if (response != null
					&& response.getString("requestStatus").equals("success")) {
				res = response.getLong("interval");
			}
		} catch (Exception e) {
			Log.v(TAG, Log.getStackTraceString(e));
		}
		return res;
	}

	/**
	 * Updates one push setting. It returns true only when requestStatus is "success"; the listed
	 * exceptions are logged and give false.
	 */
	public boolean setNotif(UserAuthData authData, String param, String value) throws Client.NetworkException {
		boolean res = false;
		try {
			Uri url = new Uri.Builder().scheme("https")
					.encodedAuthority(Client.getHOST(context))
					.path(PATH_PUSH_SETTING).build();
			HttpPost request = new HttpPost(url.toString());
			authData.fillToken(request, context);
			List<NameValuePair> v = new ArrayList<NameValuePair>();
			v.add(new BasicNameValuePair("param", param));
			v.add(new BasicNameValuePair("value", value));
			UrlEncodedFormEntity e = new UrlEncodedFormEntity(v);
			request.setEntity(e);
			JSONObject response = sendMessageThrowable(request);
			if (response != null
					&& response.getString("requestStatus").equals("success")) {
				res = true;
			}
		} catch (NullPointerException e) {
			Log.v(TAG, Log.getStackTraceString(e));
		} catch (IOException e) {
			Log.v(TAG, Log.getStackTraceString(e));
		} catch (NetworkException e) {
			Log.v(TAG, Log.getStackTraceString(e));
		} catch (JSONException e) {
			Log.v(TAG, Log.getStackTraceString(e));
		}
		return res;
	}

	/**
	 * Asks for the withdrawal SMS. It returns true for a reply whose status is "ok", and also for
	 * an empty reply while LAST_STATE is OK. A missing host throws before the try block.
	 */
	public boolean sendSMSWallet(UserAuthData data) {
		boolean isSent = false;
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context))
				.path(PATH_WALLET_SEND_SMS).build();
		HttpPost request = new HttpPost(url.toString());
		data.fillToken(request, context);
		try {
			JSONObject res = sendMessageThrowable(request);
			if (res == null && LAST_STATE != STATE_OK) {
				return isSent;
			}
			if (res != null) {
				if (res.getString("status") == null) {
					return isSent;
				} else if (!res.getString("status").equals("ok")) {
					return isSent;
				}
			}
			isSent = true;
		} catch (IOException e) {
		} catch (NetworkException e) {
		} catch (JSONException e) {
		}
		return isSent;
	}

	/**
	 * Exchanges the SMS code for a withdrawal URL and returns null when the reply lacks it or the
	 * request fails. A NetworkException whose codes include "code.wrong" becomes
	 * WrongCodeException for the caller.
	 */
	public String getCashOutUrl(UserAuthData data, String smsCode) throws CashOutActivity.WrongCodeException {
		String cashOutUrl = null;
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context))
				.path(PATH_CASH_OUT_URL).build();
		List<NameValuePair> v = new ArrayList<NameValuePair>();
		v.add(new BasicNameValuePair("code", smsCode));
		HttpPost request = new HttpPost(url.toString());
		data.fillToken(request, context);
		try {
			UrlEncodedFormEntity e = new UrlEncodedFormEntity(v);
			request.setEntity(e);
			JSONObject res = sendMessageThrowable(request);
			if (res != null) {
				if (res.getString("url") != null) {
					cashOutUrl = res.getString("url");
				}
			}
		} catch (IOException e) {
		} catch (JSONException e) {
		} catch (NetworkException e) {
			if (e.getErrorCodes().contains("code.wrong")) {
				throw new CashOutActivity.WrongCodeException();
			}
		}
		return cashOutUrl;
	}

	/**
	 * Confirms a withdrawal by id. Any non-empty reply without an error counts as success; I/O,
	 * JSON and server errors give false.
	 */
	public boolean getCashOutConfirm(UserAuthData data, String id) {
		boolean success = false;
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context))
				.path(PATH_CASH_OUT_CONFIRM).build();
		List<NameValuePair> v = new ArrayList<NameValuePair>();
		v.add(new BasicNameValuePair("id", id));
		HttpPost request = new HttpPost(url.toString());
		data.fillToken(request, context);
		try {
			UrlEncodedFormEntity e = new UrlEncodedFormEntity(v);
			request.setEntity(e);
			JSONObject res = sendMessageThrowable(request);
			if (res != null) {
				success = true;
			}
		} catch (IOException e) {
		} catch (JSONException e) {
		} catch (NetworkException e) {
		}
		return success;
	}

	/**
	 * Fetches phone country codes without auth. It parses them only when requestStatus is
	 * "success" and returns null otherwise.
	 */
	public List<PhoneCode> getCountryCodes() {
		List<PhoneCode> res = null;
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context))
				.path(PATH_COUNTRY_CODES).build();
		HttpGet request = new HttpGet(url.toString());
		// авторизация не требуется
		try {
			JSONObject response = sendMessageThrowable(request);
			if (response != null
					&& response.getString("requestStatus").equals("success")) {
				res = PhoneCode.parseCodes(response);
			}
		} catch (IOException e) {
		} catch (NetworkException e) {
		} catch (JSONException e) {
		}

		return res;
	}

	/**
	 * Checks a paper ticket by barcode and unique id without auth, polling through "pending". It
	 * returns the draw info paired with a ticket tester for the same game, draw number and ticket
	 * number. Any failure gives null.
	 */
	public Pair<DrawInfo, TicketTester> getTicketExternal(String barcode,
														  String uniqueId) {
		Pair<DrawInfo, TicketTester> result = null;
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context))
				.path(PATH_CHECK_EXTERNAL).build();
		List<NameValuePair> v = new ArrayList<NameValuePair>();
		v.add(new BasicNameValuePair("barcode", barcode));
		v.add(new BasicNameValuePair("uniqueId", uniqueId));
		HttpPost request = new HttpPost(url.toString());
		// не требуется авторизация
		try {
			UrlEncodedFormEntity requestEntity = new UrlEncodedFormEntity(v);
			request.setEntity(requestEntity);
			JSONObject res;
			do {
				res = sendMessageThrowable(request);
				if (res == null) {
					throw new JSONException("JSON object is null");
				}
			} while (res.getString("status").equals("pending"));

			String ttGameType = res.getString("gameType");
			GameType gameType = GameType.getGameType(ttGameType);
			int ttDrawNumber = res.getInt("drawNumber");
			String ttNumber = res.getString("ticketNumber");
			DrawInfo info = new DrawInfo();
			info.setGame(ttGameType);
			info.setNumber(ttDrawNumber);
			// The draw date is parsed by DateParser from the "drawDate" text.
			info.setDate(DateParser.getDate(res.getString("drawDate")));
			TicketTester tester = TicketTester.numberSimple(gameType, ttDrawNumber, ttNumber);

			result = new Pair<DrawInfo, TicketTester>(info, tester);
		} catch (IOException e) {
		} catch (JSONException e) {
		} catch (NetworkException e) {
		}

		return result;
	}

	/**
	 * Looks up draw number for a game under "/service/draws/{game}/{number}" and polls while
	 * requestStatus is "pending". It returns null when "draw" is missing or null, and on any
	 * failure.
	 */
	public DrawInfo getDrawInfoTypeDate(GameType game, int number) {

		DrawInfo result = null;
		Uri url = new Uri.Builder().scheme("https")
				.encodedAuthority(Client.getHOST(context))
				.path("/service/draws/" + game.getName() + "/" + number).build();
		HttpGet response = new HttpGet(url.toString());
		try {
			JSONObject res;
			do {
				res = sendMessageThrowable(response);
				if (res == null) {
					throw new JSONException("JSON object is null");
				}
			} while (res.getString("requestStatus").equals("pending"));
			if (res.isNull("draw")) {
				return result;
			}
			result = DrawInfo.parseFromJSON(res.getJSONObject("draw"));
		} catch (IOException e) {
		} catch (JSONException e) {
		} catch (NetworkException e) {
		}
		return result;
	}
}
