/*
 * Fetches lottery and payment configuration from a CMS server chosen in local settings, and
 * downloads resource archives from it. getGames requests the lotteries list, unpacks gzip bodies,
 * turns each JSON element into a ResourceHolder through ResourceHolderFactory, and keeps the list
 * in a static field. A sync timestamp is stored in preferences alongside it, and the list and the
 * timestamp must both be present and fresh for the cached list to be reused. getAvailablePayment
 * and downloadZip use the same base address built by getUrl. I/O failures are logged and reported
 * as null or a status code rather than thrown.
 */
package ru.evtetra.mobile.cms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.objects.PayType;
import ru.evtetra.mobile.stuff.LocalPersistence;

public class ResourceClient {

    private static final String ENCODING_UTF_8 = "utf-8";
    private static final String LOG_TAG = "Evtetra_CMS_ResClient";
    private static final String PATH_GAMES = "lotteries";
    private static final String PATH_PAYMENTS = "payment_methods";
    private static final String API_ADDRESS_SUFFIX = "api/";
    /**
     * Last parsed lotteries list, shared by getGames and clearHolders. It lives only in memory,
     * while its age is kept in preferences under cmsLastSyncTime, so after a process restart the
     * list is fetched again even if the timestamp is recent.
     */
    private static List<ResourceHolder> HOLDERS;
    private static final String PATH_ZIP = "resources/";

    /**
     * Dropping the list and zeroing the stored time makes the next getGames call go to the
     * network.
     */
    public static void clearHolders(Context context) {
        ResourceClient.HOLDERS = null;
        setLastSyncTime(context, 0);
    }

    /**
     * Maps the stored server choice to the CMS address the Client reports for that environment,
     * then appends the api suffix.
     */
    private static String getUrl(Context context) {

        String cmsServer = LocalPersistence.getCMSServer(context);
        Client client = Client.getInstance(context);

        if (cmsServer.equals("production"))
            return client.getCMSAddressFromServer("prod") + ResourceClient.API_ADDRESS_SUFFIX;
        else if (cmsServer.equals("stage"))
            return client.getCMSAddressFromServer("stage") + ResourceClient.API_ADDRESS_SUFFIX;
        else if (cmsServer.equals("test"))
            return client.getCMSAddressFromServer("test") + ResourceClient.API_ADDRESS_SUFFIX;

        // Other choices give null. Callers concatenate it into a string starting with null, which
        // new URL rejects with a MalformedURLException; their IOException handlers turn that into
        // a null or failure result.
        return null;
    }


    /**
     * Returns the lotteries list from memory when it is fresh, otherwise through a blocking HTTP
     * request. On success the list is also stored through saveGameInfo. On an I/O or null-pointer
     * failure it returns null and leaves the previous list and timestamp as they were.
     */
    public static List<ResourceHolder> getGames(Context context) {

        // cached holders stay valid for 4 hours
        if (HOLDERS != null) {
            Long lastTime = getLastSyncTime(context);
            // Example: with a sync at time T, a call at T plus 3 hours passes because T is greater
            // than now minus 14400000 ms, while a call at T plus 5 hours falls through to a new
            // request.
            if (lastTime > System.currentTimeMillis() - 14400000L) {
                return ResourceClient.HOLDERS;
            }
        }
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {

            String content = null;

            long lastTime = System.currentTimeMillis();
            URL url = new URL(getUrl(context) + ResourceClient.PATH_GAMES);
            final HttpUriRequest httpUriRequest = new HttpGet(url.toString());
            // This only asks for a compressed body; the response's Content-Encoding header decides
            // below whether it is actually unpacked.
            httpUriRequest.setHeader("Accept-Encoding", "gzip");
            HttpResponse response = httpClient.execute(httpUriRequest);
            logTime("Http request executed", lastTime);

            // With no entity, content stays null and parseData receives null.
            if (response != null && response.getEntity() != null) {

                String contentEncoding = null;
                Header header = response.getEntity().getContentEncoding();
                if (header != null) {
                    contentEncoding = header.getValue();
                }

                if ("gzip".equals(contentEncoding) || "deflate".equals(contentEncoding)) {
                    content = decompressGzip(response.getEntity().getContent());
                } else {
                    // The given charset is used only when the response declares none.
                    content = EntityUtils.toString(response.getEntity(), ResourceClient.ENCODING_UTF_8);
                }
            }

            // A body that parses to nothing still replaces the list with null and stamps a sync
            // time. Because the cache check needs a non-null list, the next call requests again
            // anyway.
            ResourceClient.HOLDERS = parseData(content);
            setLastSyncTime(context, System.currentTimeMillis());
            saveGameInfo(context, ResourceClient.HOLDERS);
            return ResourceClient.HOLDERS;

        } catch (IOException ex) {

            Log.e(ResourceClient.LOG_TAG, Log.getStackTraceString(ex));
            return null;

        } catch (NullPointerException ne) {

            Log.e(ResourceClient.LOG_TAG, Log.getStackTraceString(ne));
            return null;
        } finally {
            // Releases the client's connections whether the call returned a list or failed.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Inflates a gzip stream into a UTF-8 string and returns null when the result is empty or
     * reading fails. The caller's stream is closed through the gzip wrapper, or directly if the
     * wrapper was never created.
     */
    private static String decompressGzip(InputStream inputStream) {
        long lastTime = System.currentTimeMillis();
        String decompressed = null;
        GZIPInputStream gis = null;
        try {
            gis = new GZIPInputStream(new BufferedInputStream(inputStream, 512));
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int extracted;
            while ((extracted = gis.read(buf)) != -1) {
                output.write(buf, 0, extracted);
            }
            decompressed = new String(output.toByteArray(), ResourceClient.ENCODING_UTF_8);
            // Empty output becomes null, so parseData sees the same value as it does for a missing
            // body.
            decompressed = (decompressed.length() > 0 ? decompressed : null);
            gis.close();
            output.close();
        } catch (IOException ie) {
            ie.printStackTrace();
        } finally {
            try {
                if (gis != null)
                    gis.close();
                else
                    inputStream.close();
            } catch (IOException ignored) {
            }
        }
        logTime("Gzip decompressed", lastTime);
        return decompressed;
    }

    /**
     * Each array element is read separately with Gson into the json Holder model, keeping its raw
     * text in holder.json. ResourceHolderFactory then picks a concrete class, and extract copies
     * the fields across. Elements Gson cannot read are skipped, as are types the factory rejects.
     * Returns null, not an empty list, when nothing is left or the text is not a JSON array.
     */
    private static List<ResourceHolder> parseData(String content) {

        long lastTime = System.currentTimeMillis();

        List<ru.evtetra.mobile.cms.json.Holder> parsed = new ArrayList<ru.evtetra.mobile.cms.json.Holder>();

        JSONArray gamesJsonArray = null;
        try {
            gamesJsonArray = new JSONArray(content);
        } catch (JSONException ignored) {
        }
        if (gamesJsonArray != null) {
            Gson gson = new Gson();
            for (int i = 0; i < gamesJsonArray.length(); i++) {

                // optString gives an object element's JSON text, so each element reaches Gson as a
                // string.
                String holderJson = gamesJsonArray.optString(i);
                if (holderJson != null) {
                    ru.evtetra.mobile.cms.json.Holder holder = null;
                    try {
                        holder = gson.fromJson(holderJson, ru.evtetra.mobile.cms.json.Holder.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (holder != null) {
                        holder.json = holderJson;
                        parsed.add(holder);
                    }
                }
            }
        }

        List<ResourceHolder> resourceHolders = null;

        if (parsed.size() > 0) {

            for (ru.evtetra.mobile.cms.json.Holder holder : parsed) {

                // The factory returns null for unknown types or unknown external ids, which drops
                // the element here.
                ResourceHolder resHolder = ResourceHolderFactory.getResourceHolder(holder.getType(), holder.getExt_id());

                if (resHolder != null) {

                    resHolder.extract(holder);

                    if (resourceHolders == null)
                        resourceHolders = new ArrayList<ResourceHolder>();

                    resourceHolders.add(resHolder);
                }
            }
        }
        logTime("GameInfo parsed", lastTime);

        return resourceHolders;
    }

    // Log time elapsed since last timestamp
    private static void logTime(String message, long startTimestamp) {
        Log.v(LOG_TAG, message + " in " + (System.currentTimeMillis() - startTimestamp) + " ms");
    }

    /**
     * Collects the GameInfo of Game holders whose info has a type, and stores it with the full
     * holder list through GameCache. A null list stores nothing.
     */
    private static void saveGameInfo(Context context, List<ResourceHolder> resourceHolders) {

        long lastTime = System.currentTimeMillis();
        if (resourceHolders != null) {
            List<GameInfo> gameInfo = new LinkedList<>();

            for (ResourceHolder rh : resourceHolders) {
                if (rh instanceof Game) {
                    Game game = (Game) rh;
                    if (game.getGameInfo() != null && game.getGameInfo().getType() != null) {
                        gameInfo.add(game.getGameInfo());
                    }
                }
            }

            GameCache gameCache = new GameCache(10);
            gameCache.setGameInfo(gameInfo);
            gameCache.setHolders(resourceHolders);
            GameCache.store(context, gameCache);

            logTime("GameInfo saved", lastTime);
        }
    }

    private static long getLastSyncTime(Context context) {
        // Zero, the default, means never synced, which is also what clearHolders writes.
        return LocalPersistence.getPreferences(context).getLong("cmsLastSyncTime", 0);
    }

    private static void setLastSyncTime(Context context, long syncTime) {
        // commit writes synchronously, so the timestamp is persisted before the caller continues.
        LocalPersistence.getPreferences(context).edit().putLong("cmsLastSyncTime", syncTime).commit();
    }

    /**
     * Requests the payment methods with a plain HttpURLConnection and parses each element with
     * PayType.parse, dropping the ones that yield null. The rest are returned in PayType's natural
     * order. I/O, JSON or null-pointer failures give null.
     */
    public static List<PayType> getAvailablePayment(Context context) {

        HttpURLConnection urlConnection = null;

        Log.d("", "request to cms: " + PATH_PAYMENTS);
        try {
            List<PayType> pays = new ArrayList<PayType>();
            URL url = new URL(getUrl(context) + PATH_PAYMENTS);
            urlConnection = (HttpURLConnection) url.openConnection();
            String content = ResourceClient.readStream(urlConnection.getInputStream());

            // An empty or non-array body gives null here. The length call then throws a
            // NullPointerException, which the catch below turns into a null result.
            JSONArray paysJsonArray = getJSONArray(content);
            for (int i = 0; i < paysJsonArray.length(); i++) {

                JSONObject holderJson = paysJsonArray.getJSONObject(i);
                PayType holder = new PayType().parse(holderJson);
                if (holder == null) {
                    continue;
                }
                pays.add(holder);
            }
            // Collections.sort is stable, so entries that compare equal keep their server order.
            Collections.sort(pays);
            return pays;
        } catch (IOException ex) {

            Log.e(ResourceClient.LOG_TAG, Log.getStackTraceString(ex));
            return null;

        } catch (JSONException je) {

            Log.e(ResourceClient.LOG_TAG, Log.getStackTraceString(je));
            return null;

        } catch (NullPointerException ne) {

            Log.e(ResourceClient.LOG_TAG, Log.getStackTraceString(ne));
            return null;

        } finally {

            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    private static JSONArray getJSONArray(String content) {

        if (content != null && !content.isEmpty()) {
            JSONArray gamesJsonArray = null;
            try {
                gamesJsonArray = new JSONArray(content);
            } catch (JSONException ignored) {
            }
            return gamesJsonArray;
        }
        return null;
    }


    /**
     * Decodes with the platform default charset and joins lines without separators. JSON still
     * parses because line breaks between tokens are only whitespace. The reader is closed even
     * when reading throws.
     */
    private static String readStream(InputStream is) throws IOException {
        BufferedReader bufferedReader = null;
        StringBuilder buf = new StringBuilder();
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                buf.append(line);
            }
        } finally {
            if (bufferedReader != null)
                bufferedReader.close();
        }
        return buf.toString();
    }

    // Init a POST request for a resource
    public static int downloadZip(Context context, List<Resource> resources, String hash) {
        // Posts a JSON array of the resources' URLs to the resources path plus hash and writes the
        // response into ResourceStorage's zip file. Returns 200 on success, or 100 when no file is
        // given, the old one cannot be deleted, or the transfer fails with an I/O error.
        int code;
        File file = ResourceStorage.getZip(context);
        if (file == null) {
            return 100;
        }
        long downloaded = 0;
        // Any old archive is removed first so the new one is written from scratch; if deletion
        // fails, the old file stays and 100 is returned.
        if (file.exists()) {
            if (!file.delete()) {
                //stop if file cannot be deleted
                return 100;
            }
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        BufferedOutputStream outBuff = null;
        try {

            URL url = new URL(getUrl(context) + PATH_ZIP + hash);
            connection = (HttpURLConnection) url.openConnection();
            if (downloaded > 0) {
                connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
            }
            // Extra setup of connection
            connection.setRequestProperty("Content-type", "application/json");
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            JSONArray jsonArray = new JSONArray();
            // Every element must be a FileResource; any other Resource throws ClassCastException,
            // which the IOException handler does not catch.
            for (Resource resource : resources) {
                FileResource fileResource = (FileResource) resource;
                jsonArray.put(fileResource.getUrl());
            }
            HttpEntity requestEntity = new StringEntity(jsonArray.toString());
            // Writing the body to getOutputStream sends the POST before getInputStream reads the
            // response.
            requestEntity.writeTo(connection.getOutputStream());

            in = new BufferedInputStream(connection.getInputStream());

            if (downloaded == 0) {
                out = new FileOutputStream(file.getAbsolutePath());
            } else {
                out = new FileOutputStream(file.getAbsolutePath(), true);
            }
            outBuff = new BufferedOutputStream(out, 32768);
            byte[] data = new byte[32768];
            int count;
            // Copies the response in chunks of 32768 bytes until end of stream.
            while ((count = in.read(data)) != -1) {
                outBuff.write(data, 0, count);
            }
            // Flushing before setting 200 pushes the buffered bytes to the file, so a failing
            // write still ends in 100.
            outBuff.flush();
            code = 200;
        } catch (IOException e) {
            code = 100;
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        } finally {
            if (connection != null)
                connection.disconnect();
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, Log.getStackTraceString(e));
                }
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, Log.getStackTraceString(e));
                }
            if (outBuff != null)
                try {
                    outBuff.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, Log.getStackTraceString(e));
                }
        }
        return code;
    }

    /**
     * Checks only the Wi-Fi network type, so a connection over any other network reports false.
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info.isConnected();
    }
}
