/*
 * Persists the time of the last check for each data type and game, so callers can skip refetching
 * within 30 minutes. Each public call reads the object back from the file named
 * checkable_resources and creates and writes an empty one when nothing is read. setCheckTime
 * writes the updated object straight back, so no state is kept in memory between calls.
 */
package ru.evtetra.mobile.cms;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ru.evtetra.mobile.stuff.LocalPersistence;

/**
 * Класс с датой последней проверки для каждого типа данных для проверки.
 */
public class Checkables implements Serializable {
    private Map<Integer, Long> checkTimestamps;

    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    public static final int DEFAULT_RECHECK_DURATION_MILLIS = 30 * 60 * 1000; // 30 минут

    public enum Type {
        NOTHING,
        UI_SYNC,
        MAIN_LIST,
        MOMENTARY_LIST,
        VSEPOSTO_LIST,
        VSEPOSTO_ARCHIVE,
        TICKETS,
        CART, // корзина
        RESULTS,
        CHECK_TICKET,
        GAME_SYNC
    }

    private Checkables() {
        int size = Type.values().length;
        checkTimestamps = new HashMap<>(size);
    }

    /**
     * A check is fresh only when the gap is strictly under 30 minutes. A type with no stored time
     * reads as 0, so its gap is the whole epoch time and it counts as stale.
     */
    public static boolean IsCheckTimeFresh(Context context, Type type, String gameId) {
        long now = System.currentTimeMillis();
        long last = getLastCheckTime(context, type, gameId);
        long gap = now - last;
        return (gap < Checkables.DEFAULT_RECHECK_DURATION_MILLIS);
    }

    public static long getLastCheckTime(Context context, Type type, String gameId) {
        return get(context).getLastCheckTime(type, gameId);
    }

    public static void setCheckTime(Context context, Type type, String gameId, long timestamp) {
        remember(context, setCheckTime(get(context), type, gameId, timestamp));
    }

    /**
     * Writes null over the stored object; when the next read yields null, get starts again with an
     * empty map.
     */
    public static void flush(Context context) {
        remember(context, null);
    }

    private static Checkables init(Context context) {
        return remember(context, new Checkables());
    }

    private static Checkables get(Context context) {
        Checkables checkables = (Checkables) LocalPersistence.readObjectFromFile(context, "checkable_resources");
        if (null == checkables) {
            checkables = init(context);
        }
        return checkables;
    }

    private static Checkables remember(Context context, Checkables checkables) {
        LocalPersistence.writeObjectToFile(context, checkables, "checkable_resources");
        return checkables;
    }

    private long getLastCheckTime(Type type, String gameId) {
        Long timeStamp = checkTimestamps.get(getKey(type, gameId));
        return timeStamp != null ? timeStamp : 0;
    }

    private static Checkables setCheckTime(Checkables checkables,
                                           Type type,
                                           String gameId,
                                           long timestamp) {
        // NOTHING, UI_SYNC, MAIN_LIST and VSEPOSTO_ARCHIVE are not recorded, so a check of these
        // types leaves no timestamp behind.
        if (type != Type.NOTHING && type != Type.UI_SYNC && type != Type.MAIN_LIST && type != Type.VSEPOSTO_ARCHIVE) {
            checkables.checkTimestamps.put(getKey(type, gameId), timestamp);
        }
        return checkables;
    }

    private static int getKey(Type type, String gameId) {
        if (null == type) {
            return 0;
        }
        int sub = (null == gameId) ? 0 : gameId.hashCode();
        // The type ordinal is weighted by 100 and added to the game id hash; for example,
        // MAIN_LIST (ordinal 2) with a null game id gives 200.
        return sub + 100 * type.ordinal();
    }
}
