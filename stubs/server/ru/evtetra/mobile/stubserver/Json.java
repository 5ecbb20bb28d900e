package ru.evtetra.mobile.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Shared JSON helpers: building objects from key/value pairs, the status envelope the app's
 * models read (requestStatus, status, errors, errorCode) and the two date formats of the API.
 */
final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The server's clock zone; zone-less dates are written in it. */
    static final TimeZone ZONE = TimeZone.getTimeZone("Europe/Moscow");

    private Json() {
    }

    /** Builds an object from alternating keys and values; null values are left out. */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            JsonElement value = tree(keyValues[i + 1]);
            if (!value.isJsonNull()) o.add((String) keyValues[i], value);
        }
        return o;
    }

    static JsonElement tree(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement) return (JsonElement) value;
        return GSON.toJsonTree(value);
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(tree(item));
        return a;
    }

    /** A successful reply: the envelope fields first, then the given pairs (which may override status). */
    static JsonObject ok(Object... keyValues) {
        JsonObject o = obj("requestStatus", "success", "status", "ok", "errors", new JsonArray());
        JsonObject extra = obj(keyValues);
        for (String key : extra.keySet()) o.add(key, extra.get(key));
        return o;
    }

    /** A failed reply in the same envelope; the app shows errors[0] and reads errorCode. */
    static JsonObject fail(int errorCode, String... errors) {
        List<String> list = new ArrayList<>(List.of(errors));
        return obj("requestStatus", "error", "status", "error", "errors", list, "errorCode", errorCode);
    }

    static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // --- reading loosely typed values -------------------------------------------------------

    static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Integer integer(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? null : (int) Double.parseDouble(e.getAsString());
        } catch (RuntimeException ex) {
            return null;
        }
    }

    static Long lng(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? null : (long) Double.parseDouble(e.getAsString());
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** Integers of an array; a JSON null element becomes -1 (Top3 keeps empty positions that way). */
    static List<Integer> ints(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e == null || !e.isJsonArray()) return out;
        for (JsonElement item : e.getAsJsonArray()) {
            Integer v = integer(item);
            out.add(v == null ? -1 : v);
        }
        return out;
    }

    // --- dates -----------------------------------------------------------------------------

    /** "yyyy-MM-dd HH:mm:ss", the format of the app's Gson for Date fields. */
    static String plainDate(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /** "yyyy-MM-dd'T'HH:mm:ssZ", the format the screens parse from String date fields. */
    static String isoDate(long millis) {
        return format("yyyy-MM-dd'T'HH:mm:ssZ", millis);
    }

    static String day(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    private static String format(String pattern, long millis) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(ZONE);
        return f.format(new Date(millis));
    }
}
