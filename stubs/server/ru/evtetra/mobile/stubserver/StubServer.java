package ru.evtetra.mobile.stubserver;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Local stand-in for the lottery backend: one HTTP server on the loopback address serving the
 * app's API (base URL http://127.0.0.1:8089/v1/), the CMS config, the older client's paths and
 * the few web pages the app opens. Answers come from data.json and from what the app sent
 * earlier in the same run. Requests are handled one at a time, so the state needs no locking.
 * The older client's API is HTTPS: {@link #alsoOnTls} serves it with the self-signed certificate
 * of stubs/server/stub.p12 (host config.example), which the tests' JVM trusts.
 */
public final class StubServer {
    static final Path DEFAULT_DATA = Path.of("stubs", "server", "data.json");
    /** Key and certificate of the HTTPS server (PKCS12, password stubpass); also the tests' trust store. */
    static final Path TLS_KEYSTORE = Path.of("stubs", "server", "stub.p12");

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[^}]+}", "([^/]+)"));
            this.handler = handler;
        }
    }

    private final Store store;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port, Store store) throws IOException {
        this(port, store, null);
    }

    private StubServer(int port, Store store, SSLContext tls) throws IOException {
        this.store = store;
        new UserApi(store).register(this);
        new CartApi(store).register(this);
        new PurchaseApi(store).register(this);
        new GameApi(store).register(this);
        new ServiceApi(store).register(this);
        new PageApi(store).register(this);
        new LegacyApi(store).register(this);
        new OlderCmsApi(store).register(this);
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (tls == null) {
            http = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            http = https;
        }
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts on the loopback address with stubs/server/data.json of the working directory. */
    public static StubServer start(int port) {
        return start(port, DEFAULT_DATA);
    }

    public static StubServer start(int port, Path dataFile) {
        try {
            return new StubServer(port, Store.load(dataFile));
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e.getMessage(), e);
        }
    }

    /** The same backend (one store) answering on another port too: the older client's config host. */
    public StubServer alsoOn(int port) {
        try {
            return new StubServer(port, store);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: " + e.getMessage(), e);
        }
    }

    /** The same backend over HTTPS on another port: the older client's API host. */
    public StubServer alsoOnTls(int port) {
        try (InputStream in = Files.newInputStream(TLS_KEYSTORE)) {
            char[] password = "stubpass".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return new StubServer(port, store, tls);
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("stub server: " + e.getMessage(), e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The push token the app last sent for this account, or null. */
    public String pushTokenOf(String login) {
        for (Model.User u : store.users.values()) if (u.login.equals(login)) return u.pushToken;
        return null;
    }

    /** The reviews of points of sale the app sent, as JSON. */
    public List<String> reviews() {
        List<String> out = new ArrayList<>();
        for (Object review : store.feedback) out.add(review.toString());
        return out;
    }

    /** Arguments: [data file, used when stubs/server/data.json is missing] [port, default 8089]. */
    public static void main(String[] args) {
        Path data = Files.exists(DEFAULT_DATA) || args.length == 0 ? DEFAULT_DATA : Path.of(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        StubServer server = start(port, data);
        System.out.println("stub server on http://127.0.0.1:" + server.port() + "/v1/ with " + data);
    }

    // --- routing ---------------------------------------------------------------------------

    void get(String path, Handler h) {
        routes.add(new Route("GET", path, h));
    }

    void post(String path, Handler h) {
        routes.add(new Route("POST", path, h));
    }

    /** GET or POST: the older client and the web pages are not strict about the method. */
    void any(String path, Handler h) {
        routes.add(new Route("*", path, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        Req req = null;
        try {
            req = new Req(ex, store);
            store.lotteries.roll(store.now());
            reply = dispatch(req);
        } catch (Reply r) {
            reply = r;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Json.fail(500, "internal.error"));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.code
                + (req != null && req.user() != null ? " [" + req.user().login + "]" : ""));
        if (reply.contentType != null) ex.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Req req) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(req.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals("*") && !route.method.equals(req.method)) continue;
            req.groups = new String[m.groupCount()];
            for (int i = 0; i < m.groupCount(); i++) req.groups[i] = m.group(i + 1);
            Object result = route.handler.handle(req);
            return result instanceof Reply ? (Reply) result : Reply.json(200, (JsonElement) result);
        }
        return pathKnown ? Reply.json(405, Json.fail(405, "method.not.allowed"))
                : Reply.json(404, Json.fail(404, "not.found"));
    }
}
