package ru.evtetra.mobile.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.evtetra.mobile.stubserver.Model.User;

/**
 * One request as the handlers see it: the path without its API prefix, query and body parameters
 * (form-encoded or a JSON object, flattened to strings), the auth headers and the path groups
 * of the matched route.
 */
final class Req {
    final String method;
    /** Path without leading slash and without prefixes such as "v1/" or "mobile/api/v13/". */
    final String path;
    /** The request body as sent (the older CMS client posts a bare JSON array). */
    final String body;
    final Map<String, String> query;
    final Map<String, String> form = new LinkedHashMap<>();
    /** The body when it is a JSON object, else null. */
    final JsonObject json;
    final String token;
    final String device;
    /** "http://host:port" as the client addressed the server, for links in replies. */
    final String base;
    final Store store;
    String[] groups = new String[0];

    Req(HttpExchange ex, Store store) throws IOException {
        this.store = store;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = normalize(ex.getRequestURI().getRawPath());
        this.query = parseForm(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        this.body = body;
        this.json = body.trim().startsWith("{") ? Json.parseObject(body) : null;
        if (json != null) {
            for (Map.Entry<String, JsonElement> e : json.entrySet()) form.put(e.getKey(), Json.str(e.getValue()));
        } else {
            form.putAll(parseForm(body));
        }
        this.token = ex.getRequestHeaders().getFirst("Gosloto-Token");
        this.device = ex.getRequestHeaders().getFirst("Gosloto-Device");
        String host = ex.getRequestHeaders().getFirst("Host");
        this.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }

    /**
     * Collapses repeated slashes and strips the leading API prefix: "v1", "mobile", "api",
     * "android" and version segments such as "v13" (the older client's host carries one).
     */
    static String normalize(String rawPath) {
        String decoded = URLDecoder.decode(rawPath == null ? "" : rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
        List<String> parts = new java.util.ArrayList<>(List.of(decoded.split("/+")));
        parts.removeIf(String::isEmpty);
        while (!parts.isEmpty() && (parts.get(0).matches("v\\d+") || List.of("mobile", "api", "android").contains(parts.get(0)))) {
            parts.remove(0);
        }
        return String.join("/", parts);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.put(key, value);
        }
        return out;
    }

    /** A parameter from the body, else from the query; null when absent. */
    String p(String name) {
        String v = form.get(name);
        return v != null ? v : query.get(name);
    }

    Integer i(String name) {
        try {
            String v = p(name);
            return v == null || v.isBlank() ? null : Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    int i(String name, int fallback) {
        Integer v = i(name);
        return v == null ? fallback : v;
    }

    String group(int index) {
        return groups[index];
    }

    /** The user of the token header, or null. */
    User user() {
        return store.byToken(token);
    }

    /** The user of the token header; answers 403 (what the app treats as "logged out") without one. */
    User auth() {
        User u = user();
        if (u == null) throw Reply.json(403, Json.fail(403, "auth.required"));
        return u;
    }
}
