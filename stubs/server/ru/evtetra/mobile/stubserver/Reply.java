package ru.evtetra.mobile.stubserver;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;

/**
 * A finished reply other than a plain 200 JSON body. It is thrown to stop a handler early (for
 * example a 403 from {@link Req#auth()}) or returned as the handler's result.
 */
final class Reply extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int code;
    final String contentType;
    final byte[] body;
    final String location;

    private Reply(int code, String contentType, byte[] body, String location) {
        super(null, null, false, false);
        this.code = code;
        this.contentType = contentType;
        this.body = body;
        this.location = location;
    }

    static Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json; charset=utf-8", Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8), null);
    }

    static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
    }

    static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body, null);
    }

    static Reply redirect(String location) {
        return new Reply(302, null, new byte[0], location);
    }
}
