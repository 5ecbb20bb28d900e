/*
 * Base for downloadable resources that also chooses which files to fetch by matching names against
 * fixed prefix sets. isResourceToLoad(filename, mode) picks the prefix set for a screen mode and
 * hands it to the array overload. Modes that need draw ids or a game instead get their prefixes
 * from the getVseposto and game-sync builders, which read the game type and design id through
 * GameCache. Every builder returns null when it has no input to work from.
 */
package ru.evtetra.mobile.cms;

import android.content.Context;

import java.io.Serializable;

import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.stuff.GameType;

public abstract class Resource implements Serializable, Comparable<Resource> {

    /**
     * Name markers for resource files. They are matched as substrings anywhere in a filename, not
     * only at its start.
     */
    public interface Prefix {
        String UNDERSCORE_PREFIX = "_";
        String GUIDE_PREFIX = "_guide_";
        String UI_ELEMENTS_PREFIX = "_ui_";
        String ACTIONBAR_PREFIX = "_actionbar_";
        String PAY_PREFIX = "_pay_";
        String ABOUT_PREFIX = "_about_";
        String ANDROID_PREFIX = "android_";
        String VSEPOSTO_GROUP_LOGO_PREFIX = "_group_logo_";
        String VSEPOSTO_GROUP_IMAGE_PREFIX = "_list_cell_image_";
        String TICKET_LOGO_PREFIX = "_ticket_logo_";
        String FILTER_LOGO_PREFIX = "_filter_logo_";
        String LIST_LOGO_PREFIX = "_list_logo_";
        String LARGE_LOGO_PREFIX = "_large_logo_";
        String VSEPOSTO_MONEY_PREFIX = "_money_";
        String VSEPOSTO_LIST_PREFIX = "_prizeLogo_";
        String MOMENTARY_ABCDE_PREFIX = "_abvgd_";
        String RESULTS_PREFIX = "_results_";
        String RESULTS_BALL_PREFIX = "_ball_";
        String RESULTS_CHIP_PREFIX = "_chip_";
        String BACKGROUND = "_bg";
        String BACKGROUND_LAND = "_bg_land_";
        String BACKGROUND_PORT = "_bg_port_";
        String MOMENTARY_GROUP_PREFIX = "_momentary_group_";
        String LIST_BACK_PREFIX = "_list_bg_";
        String BACKGROUND_ABCDE = "_main_bg_";
    }

    /**
     * Maps a screen mode to its prefix set; for example, MOMENTARY_LIST checks list backgrounds,
     * list logos and large logos. Modes with no case here leave temp null, which gives false.
     */
    public static boolean isResourceToLoad(String filename, Checkables.Type mode) {
        String[] temp = null;
        switch (mode) {
            case UI_SYNC:
                temp = new String[]{
                        Prefix.GUIDE_PREFIX,
                        Prefix.UI_ELEMENTS_PREFIX,
                        Prefix.ACTIONBAR_PREFIX,
                        Prefix.PAY_PREFIX,
                        Prefix.ABOUT_PREFIX};
                break;
            case MAIN_LIST:
                temp = new String[]{
                        Prefix.MOMENTARY_GROUP_PREFIX,
                        Prefix.VSEPOSTO_GROUP_LOGO_PREFIX,
                        Prefix.VSEPOSTO_GROUP_IMAGE_PREFIX,
                        Prefix.LIST_BACK_PREFIX,
                        Prefix.LIST_LOGO_PREFIX,
                        Prefix.LARGE_LOGO_PREFIX};
                break;
            case MOMENTARY_LIST:
                temp = new String[]{
                        Prefix.LIST_BACK_PREFIX,
                        Prefix.LIST_LOGO_PREFIX,
                        Prefix.LARGE_LOGO_PREFIX};
                break;
            case VSEPOSTO_LIST:
                // These modes need draw ids or a context, so a prefix list cannot be built from
                // the mode alone.
                throw new IllegalArgumentException("Method 'getVsepostoListPrefixes' should be used instead");
            case VSEPOSTO_ARCHIVE:
                throw new IllegalArgumentException("Method 'getVsepostoArchivePrefixes' should be used instead");
            case TICKETS:
            // TICKETS and CART use the same prefix set.
            case CART:
                temp = new String[]{
                        Prefix.TICKET_LOGO_PREFIX,
                        Prefix.FILTER_LOGO_PREFIX,
                        Prefix.LARGE_LOGO_PREFIX};
                break;
            case RESULTS:
                temp = new String[]{
                        Prefix.LIST_LOGO_PREFIX,
                        Prefix.RESULTS_PREFIX,
                        Prefix.RESULTS_BALL_PREFIX,
                        Prefix.RESULTS_CHIP_PREFIX};
                break;
            case CHECK_TICKET:
                temp = new String[]{
                        Prefix.FILTER_LOGO_PREFIX
                };
                break;
            case GAME_SYNC:
                throw new IllegalArgumentException("Method 'getGameSyncPrefixes' should be used instead");
        }
        return isResourceToLoad(filename, temp);
    }

    /**
     * Returns true as soon as any filter entry occurs in filename. For example,
     * "a_list_logo_1.png" matches "_list_logo_". A null filename, or a null or empty filter, gives
     * false.
     */
    public static boolean isResourceToLoad(String filename, String[] filter) {
        if (filename != null && filter != null && filter.length > 0) {
            for (String ff : filter) {
                //Проверяем, содержит ли элемент нужный нам префикс:
                //достаточно совпадения с одним из них
                if (filename.contains(ff)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return Вернет массив префиксов вида "_{draw_id}_prizeLogo_" для каждого тиража
     */
    public static String[] getVsepostoListPrefixes(int[] drawIds) {
        String prefixes[] = null;
        if (drawIds != null) {
            prefixes = new String[drawIds.length];
            for (int i = 0; i < drawIds.length; ++i) {
                prefixes[i] = Prefix.UNDERSCORE_PREFIX + drawIds[i] + Prefix.VSEPOSTO_LIST_PREFIX;
            }
        }
        return prefixes;
    }

    /**
     * @return Вернет массив префиксов "_{draw_id}_" и "_money_"
     */
    public static String[] getVsepostoArchivePrefixes(int drawId) {
        String prefixes[] = null;
        if (drawId > 0) {
            prefixes = new String[]{
                    Prefix.UNDERSCORE_PREFIX + drawId + Prefix.UNDERSCORE_PREFIX,
                    Prefix.VSEPOSTO_MONEY_PREFIX
            };
        }
        return prefixes;
    }

    /**
     * A prefix comes back only when GameCache reports an ABCDE game type; any other type, an
     * unknown game or a null id gives null.
     */
    public static String[] getCommonGameSyncPrefixes(Context context, String game_id) {
        String[] prefixes = null;
        if (game_id != null) {
            GameType gameType = GameCache.getGameType(context, game_id);
            if (gameType != null && gameType.isABCDE()) {
                prefixes = new String[]{
                        Prefix.MOMENTARY_ABCDE_PREFIX
                };
            }
        }
        return prefixes;
    }

    /**
     * Wraps the single prefix from getGameSyncPrefix into an array, or returns null when there is
     * none.
     */
    public static String[] getGameSyncPrefixes(Context context, String game_id) {
        String prefixes[] = null;
        String prefix = getGameSyncPrefix(context, game_id);
        if (prefix != null) {
            prefixes = new String[]{prefix};
        }
        return prefixes;
    }

    /**
     * Builds "_" + type name + "_", followed by the design id and "_" when one exists. A type
     * named "x" with design "d" gives "_x_d_", and without a design it gives "_x_". The result is
     * null when the id is null or the type is unknown.
     */
    public static String getGameSyncPrefix(Context context, String game_id) {
        String prefix = null;
        if (game_id != null) {
            GameType gameType = GameCache.getGameType(context, game_id);
            String designId = GameCache.getDesingId(context, game_id);

            if (gameType != null) {
                prefix = Prefix.UNDERSCORE_PREFIX + gameType.getName() +
                        Prefix.UNDERSCORE_PREFIX + (designId != null ? designId + Prefix.UNDERSCORE_PREFIX : "");
            }
        }
        return prefix;
    }
}
