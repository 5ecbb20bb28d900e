/*
 * Enumerates the lottery games the app handles; each constant carries a lookup name, string
 * resource ids for its display name and contract, a legal HTML file name, a notification id and a
 * default logo drawable. Two static lookups turn an outside value back into a constant and return
 * null when nothing matches: a name goes through a lazily built map, and a notification id goes
 * through a fixed switch. Per-game rules are switch tables over the constant: ticket field size,
 * allowed selection counts for combos, manual bets and checking, and category flags. A new
 * constant must be added to every switch, or it silently gets the default. Display helpers choose
 * drawables and names, some based on the app language or on names stored in preferences.
 */
package ru.evtetra.mobile.redesign.stuff;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.presentation.EvtetraApp;
import ru.evtetra.mobile.redesign.kotlin.models.cms.Translator;
import ru.evtetra.mobile.redesign.utils.Helpers;

/**
 * Java serializes enum constants by their constant name and resolves them back to the same
 * instance, so renaming a constant makes earlier serialized values unreadable.
 */
public enum GameType implements Serializable, IGameTypeContainer {
    /**
     * Arguments in order: lookup name returned by getName and used as the getGameType key,
     * display-name string resource, contract string resource, legal HTML file name, notification
     * id matched by getGameByNotifId, and default logo drawable.
     */
    G7x49("7x49", R.string.g7x49_name, R.string.g7x49_contract, "legal_7_49.html", "5150", R.drawable.android_7x49_main_logo),
    G5x36("5x36", R.string.g5x36_name, R.string.g5x36_contract, "legal_5_36.html", "5167", R.drawable.android_5x36_main_logo),
    G6x45("6x45", R.string.g6x45_name, R.string.g6x45_contract, "legal_6_45.html", "5101", R.drawable.android_6x45_main_logo),
    RAPIDO("rapido", R.string.rapido_name, R.string.rapido_contract, "legal_rapido.html", "5211", R.drawable.android_rapido_main_logo),
    /**
     * This default logo, like KENO's below, is the non-English variant; getImageId swaps in an
     * English drawable for these two games only.
     */
    G6x49("6x49", R.string.g6x49_name, R.string.g6x49_contract, "legal_6_49.html", "5219", R.drawable.android_6x49_main_logo_ru),
    KENO("keno", R.string.keno_name, R.string.keno_contract, "legal_keno.html", "1124", R.drawable.android_keno_main_logo_ru),
    TOP3("top3", R.string.top3_name, R.string.top3_contract, "legal_top_3.html", "2137", R.drawable.android_top3_main_logo),
    RUSLOTTO("ruslotto", R.string.ruslotto_name, R.string.ruslotto_contract, "legal_lotto.html", "7103", R.drawable.android_ruslotto_main_logo),
    GZHL("gzhl", R.string.gzhl_name, R.string.gzhl_contract, "legal_gzhl.html", "7105", R.drawable.android_gzhl_main_logo),
    LOTO12x24("12x24", R.string.lotto12x24_name, R.string.loto12x24_contract, "legal_12_24.html", "28001", R.drawable.android_12x24_main_logo),
    G6x36("6x36", R.string.g6x36_name, R.string.g6x36_contract, "legal_6_36.html", "7101", R.drawable.android_6x36_main_logo),
    ZP("zp", R.string.zp_name, R.string.zp_contract, "legal_zp.html", "7115", R.drawable.android_zp_main_logo),
    DUEL("duel", R.string.duel_name, R.string.duel_contract, "legal_duel.html", "28003", R.drawable.android_duel_main_logo),
    TALON("talon", R.string.talon_name, R.string.talon_contract, "legal_talon.html", "28002", R.drawable.android_talon_main_logo),
    G4x20("4x20", R.string.g4x20_name, R.string.g4x20_contract, "legal_420.html", "4420", R.drawable.android_4x20_main_logo),
    NY5x36("ny5x36", R.string.ny5x36_name, R.string.ny5x36_contract, "legal_s536.html", "4536", R.drawable.android_5x36_ny_cards_logo_small),
    NY6x45("ny6x45", R.string.ny6x45_name, R.string.ny6x45_contract, "legal_s645.html", "4645", R.drawable.android_6x45_ny_cards_logo_small),
    G5x36PLUS("5x36plus", R.string.g5x36plus_name, R.string.g5x36_plus_contract, "legal_5_36_plus.html", "5536", R.drawable.android_5x36plus_main_logo),
    /**
     * The lookup name here is "5x50", so getGameType("5x50") returns MATCHBALL even though the
     * constant has a different name.
     */
    MATCHBALL("5x50", R.string.matchball_name, R.string.matchball_contract, "legal_5_50.html", "5550", R.drawable.android_5x50_dark_logo),

    ;

    /**
     * Returns false for exactly four games (NY5x36, NY6x45, G5x36 and G6x49) and true for the
     * other fifteen.
     */
    public boolean isAvailable() {
        return !((this == NY5x36) || (this == NY6x45) || (this == G5x36) || (this == G6x49));
    }

    /**
     * This field differs from Enum.name(): for G7x49, getName() returns "7x49" while name()
     * returns "G7x49". Lookups and stored translations use this field.
     */
    private final String name;
    /**
     * A string resource id, used only as the fallback when preferences hold no translation for
     * this game.
     */
    private final int rusName;
    private final int contractName;
    private final String contractHtml;
    /**
     * Each value must have a matching case in getGameByNotifId; that switch does not read this
     * field.
     */
    private final String notifId;
    private final Integer imageId;
    /**
     * Built on first use by initMapping. Being volatile, a reader that sees the reference also
     * sees the filled map.
     */
    private static volatile Map<String, GameType> mapping;
    private static final String TAG = GameType.class.getSimpleName();

    private GameType(String name, int rusName, int contractName, String contractHtml, String notifId, Integer imageId) {
        this.name = name;
        this.rusName = rusName;
        this.contractName = contractName;
        this.contractHtml = contractHtml;
        this.notifId = notifId;
        this.imageId = imageId;
    }

    /**
     * Returns a new mutable list in declaration order, so a caller can sort or remove entries
     * without touching the enum.
     */
    public static ArrayList<GameType> getAllTypes() {
        ArrayList<GameType> games = new ArrayList<>();

        games.addAll(Arrays.asList(values()));

        return games;
    }

    /**
     * The map is filled in a local variable and assigned only at the end, so no reader can see a
     * half-filled mapping. Two threads arriving together may each build a map, but both maps hold
     * the same entries.
     */
    private static void initMapping() {
        Map<String, GameType> map = new HashMap<>();
        for (GameType gameType : values()) {
            // Keys are case-sensitive, and a duplicate name would overwrite the earlier constant;
            // all nineteen current names are distinct.
            map.put(gameType.name, gameType);
        }
        mapping = map;
    }

    /**
     * Example: getGameType("rapido") returns RAPIDO. getGameType("RAPIDO") or an unknown name
     * returns null, so callers must handle null.
     */
    public static GameType getGameType(String typeName) {
        if (mapping == null) {
            initMapping();
        }
        return mapping.get(typeName);
    }

    /**
     * Returns how many numbers make up the game's ticket field, e.g. 36 for each 5x36 variant and
     * 90 for the three bingo games. A null argument throws NullPointerException at the switch.
     * Every constant has a case here, so 0 comes back only for a constant added without one.
     */
    public static int getTicketSize(GameType gameType) {
        int size = 0;
        switch (gameType) {
            case G7x49:
                size = 49;
                break;
            case G5x36:
            case NY5x36:
            case G5x36PLUS:
                size = 36;
                break;
            case G6x45:
            case NY6x45:
                size = 45;
                break;
            case G6x49:
                size = 49;
                break;
            case RUSLOTTO:
            case ZP:
            case GZHL:
                size = 90;
                break;
            case LOTO12x24:
                size = 24;
                break;
            case G6x36:
                size = 36;
                break;
            case RAPIDO:
                size = 20;
                break;
            case KENO:
                size = 80;
                break;
            case TALON:
                size = 14;
                break;
            case TOP3:
                size = 30;
                break;
            case G4x20:
                size = 20;
                break;
            case DUEL:
                size = 26;
                break;
            case MATCHBALL:
                size = 50;
                break;

        }
        return size;
    }

    /**
     * Returns the size of an additional number set, which is 4 for RAPIDO and G5x36PLUS. Every
     * other game gets 0.
     */
    public static int getAdditionalComboSize(GameType gameType) {
        int size = 0;
        switch (gameType) {
            case RAPIDO:
            case G5x36PLUS:
                size = 4;
                break;
        }
        return size;
    }

    /**
     * Reverse of the notifId field. Each case string equals the id given to that constant's
     * constructor, so a new game needs a case in both places. A null argument throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public static GameType getGameByNotifId(String notifId) {
        GameType type;
        switch (notifId) {
            case "5150":
                type = G7x49;
                break;
            case "5101":
                type = G6x45;
                break;
            case "5219":
                type = G6x49;
                break;
            case "5211":
                type = RAPIDO;
                break;
            case "5167":
                type = G5x36;
                break;
            case "1124":
                type = KENO;
                break;
            case "28001":
                type = LOTO12x24;
                break;
            case "2137":
                type = TOP3;
                break;
            case "7103":
                type = RUSLOTTO;
                break;
            case "7105":
                type = GZHL;
                break;
            case "7101":
                type = G6x36;
                break;
            case "7115":
                type = ZP;
                break;
            case "28003":
                type = DUEL;
                break;
            case "28002":
                type = TALON;
                break;
            case "4420":
                type = G4x20;
                break;
            case "4536":
                type = NY5x36;
                break;
            case "4645":
                type = NY6x45;
                break;
            case "5536":
                type = G5x36PLUS;
                break;
            case "5550":
                type = MATCHBALL;
                break;
            // An unrecognised id yields null rather than an exception.
            default:
                type = null;
        }
        return type;
    }

    /**
     * Every game currently gets 1, since the switch has only a default branch.
     */
    public int getMinAdditionalComboSize() {
        switch (this) {
            default:
                return 1;
        }
    }

    /**
     * Returns 11 for MATCHBALL and 4 for every other game, whether or not getAdditionalComboSize
     * is non-zero for it.
     */
    public int getMaxAdditionalComboSize() {
        int size = 4;
        switch (this) {
            case MATCHBALL:
                size = 11;
                break;
        }
        return size;
    }

    /**
     * Smallest number of picks allowed for a bet, e.g. 7 for G7x49 and 5 for MATCHBALL. Every
     * constant has a case, so the 0 default is reached only by a constant added without one.
     */
    public int getMinComboSize() {
        int size;
        switch (this) {
            case G7x49:
                size = 7;
                break;
            case G6x45:
            case G6x49:
            case NY6x45:
            case G6x36:
                size = 6;
                break;
            case G5x36:
            case G5x36PLUS:
            case NY5x36:
            case MATCHBALL:
                size = 5;
                break;
            // For the bingo games the minimum equals the maximum in getMaxComboSize (30), which
            // fixes the selection at exactly 30.
            case RUSLOTTO:
            case ZP:
            case GZHL:
                size = 30;
                break;
            case LOTO12x24:
                size = 12;
                break;
            case TALON:
                size = 8;
                break;
            // RAPIDO and KENO allow a single pick here, while getMinComboSizeForChecking requires
            // 8 for RAPIDO.
            case RAPIDO:
            case KENO:
                size = 1;
                break;
            case TOP3:
                size = 1;
                break;
            case G4x20:
                size = 4;
                break;
            case DUEL:
                size = 2;
                break;
            default:
                size = 0;
                break;
        }
        return size;
    }


    /**
     * Largest number of picks for a bet; together with getMinComboSize it bounds the range, e.g.
     * G7x49 allows 7 to 9. Every constant has a case.
     */
    public int getMaxComboSize() {
        int size;
        switch (this) {
            case G7x49:
                size = 9;
                break;
            case G6x45:
            case G6x49:
                size = 8;
                break;
            case NY6x45:
                size = 20;
                break;
            // With the minimum also at 6, a G6x36 bet is always exactly 6 picks.
            case G6x36:
                size = 6;
                break;
            case G5x36:
                size = 7;
                break;
            case G5x36PLUS:
                size = 11;
                break;
            case RUSLOTTO:
            case ZP:
            case GZHL:
                size = 30;
                break;
            case LOTO12x24:
            case NY5x36:
                size = 12;
                break;
            case RAPIDO:
                size = 8;
                break;
            case TALON:
                size = 14;
                break;
            case KENO:
                size = 10;
                break;
            case TOP3:
                size = 3;
                break;
            case G4x20:
            case DUEL:
                size = 12;
                break;
            case MATCHBALL:
                size = 14;
                break;
            default:
                size = 0;
        }
        return size;
    }

    /**
     * A separate ceiling for manually entered bets. It is higher than getMaxComboSize for several
     * games, e.g. G6x45 allows 13 here versus 8, and G6x49 allows 17 versus 8. For MATCHBALL it is
     * lower: 11 versus 14.
     */
    public int getMaxComboSizeForManualBet() {
        int size;
        switch (this) {
            case G7x49:
            case TALON:
                size = 14;
                break;
            case G6x45:
                size = 13;
                break;
            case NY6x45:
                size = 20;
                break;
            case G6x36:
                size = 6;
                break;
            case G6x49:
                size = 17;
                break;
            case G5x36:
            case G5x36PLUS:
            case MATCHBALL:
                size = 11;
                break;
            case RUSLOTTO:
            case ZP:
            case GZHL:
                size = 30;
                break;
            case LOTO12x24:
            case NY5x36:
                size =12;
                break;
            case RAPIDO:
                size = 8;
                break;
            case KENO:
                size = 10;
                break;
            case TOP3:
                size = 3;
                break;
            case G4x20:
            case DUEL:
                size = 12;
                break;
            default:
                size = 0;
        }
        return size;


    }

    /**
     * Lower bound on picks when checking a ticket. It matches getMinComboSize except for RAPIDO,
     * which needs 8 here instead of 1.
     */
    public int getMinComboSizeForChecking() {
        int size;
        switch (this) {
            case G6x45:
            case NY6x45:
            case G6x49:
            case G6x36:
                size = 6;
                break;

            case G5x36:
            case NY5x36:
            case G5x36PLUS:
            case MATCHBALL:
                size = 5;
                break;

            case G7x49:
                size = 7;
                break;
            case RUSLOTTO:
            case ZP:
            case GZHL:
                size = 30;
                break;
            case LOTO12x24:
                size = 12;
                break;
            case RAPIDO:
            case TALON:
                size = 8;
                break;

            case KENO:
            case TOP3:
                size = 1;
                break;
            case G4x20:
                size = 4;
                break;
            case DUEL:
                size = 2;
                break;
            default:
                size = 0;
        }
        return size;
    }

    /**
     * Each constant currently gets the same value as in getMaxComboSizeForManualBet. The two
     * tables are separate, so changing one does not change the other.
     */
    public int getMaxComboSizeForChecking() {
        int size;
        switch (this) {
            case G7x49:
            case TALON:
                size = 14;
                break;
            case G6x45:
                size = 13;
                break;

            case G6x49:
                size = 17;
                break;
            case G5x36:
            case G5x36PLUS:
            case MATCHBALL:
                size = 11;
                break;
            case NY6x45:
                size = 20;
                break;
            case G6x36:
                size = 6;
                break;
            case RUSLOTTO:
            case ZP:
            case GZHL:
                size = 30;
                break;
            case LOTO12x24:
            case NY5x36:
                size = 12;
                break;
            case RAPIDO:
                size = 8;
                break;
            case KENO:
                size = 10;
                break;
            case TOP3:
                size = 3;
                break;
            case G4x20:
            case DUEL:
                size = 12;
                break;
            default:
                size = 0;
        }
        return size;

    }

    /**
     * Satisfies IGameTypeContainer, so a bare GameType can be passed wherever a container is
     * expected.
     */
    @Override
    public GameType getGameType() {
        return this;
    }

    /**
     * Same six games as isMultiplyExists.
     */
    public boolean isSpeed() {
        return this == RAPIDO || this == KENO || this == LOTO12x24 || this == TOP3 || this == DUEL || this == TALON;
    }

    /**
     * True for fourteen games; false only for KENO, TOP3 and the three pure bingo games.
     */
    public boolean isSimple() {
        return this == G6x45 || this == G7x49 || this == G5x36 || this == RAPIDO || this == LOTO12x24 || this == G6x49 || this == DUEL || this == TALON || this == G6x36 || this == NY5x36
                || this == NY6x45 || this == G4x20 || this == G5x36PLUS || this == MATCHBALL;

    }

    /**
     * Adds G6x36 to the pure bingo games, so G6x36 is both simple and bingo.
     */
    public boolean isBingo() {
        return isPureBingo() || this == G6x36;
    }

    /**
     * RUSLOTTO, GZHL and ZP, the games with a 90-number field and a fixed 30-pick selection.
     */
    public boolean isPureBingo() {
        return this == RUSLOTTO || this == GZHL || this == ZP;
    }

    /**
     * Prefers a translation stored in preferences, keyed by getName() (e.g. "6x45"), and falls
     * back to the bundled string resource when the stored map is null or lacks that key.
     */
    public String getRusName(Context context) {
        HashMap<String, Translator> names = EvtetraApp.Companion.getAppComponent().getPrefsRepo().getLotteriesNames();
        return (names != null && names.containsKey(getName())) ? names.get(getName()).getTranslate(context) : context.getString(rusName);
    }

    /**
     * Same lookup as getRusName. For G5x36 only, it appends a space and the before_draw string to
     * the resolved name.
     */
    public String getRusNameForTicketInfo(Context context) {
        HashMap<String, Translator> names = EvtetraApp.Companion.getAppComponent().getPrefsRepo().getLotteriesNames();
        String name;
        if (names != null && names.containsKey(getName())) {
            name = names.get(getName()).getTranslate(context);
        } else {
            name = context.getString(rusName);
        }
        if (this == G5x36) name += " " + context.getString(R.string.before_draw);
        return name;
    }

    public String getNotifId() {
        return notifId;
    }

    public String getName() {
        return name;
    }

    /**
     * Always read from bundled resources; stored translations are not consulted here.
     */
    public String getContractName(Context context) {
        return context.getString(contractName);
    }

    /**
     * Returns only the file name, such as "legal_keno.html"; where that file is loaded from is
     * left to the caller.
     */
    public String getContractHtml() {
        return contractHtml;
    }

    /**
     * Returns the constructor's logo, except that G6x49 and KENO switch to an English drawable
     * when Helpers.getTranslation reports English.
     */
    public Integer getImageId(Context context) {
        Integer integer = imageId;
        switch (this) {

            case G6x49:
                integer = (Helpers.getTranslation(context) == Helpers.EN_LANGUAGE) ? R.drawable.android_6x49_en_main_logo : imageId;
                break;
            case KENO:
                integer = (Helpers.getTranslation(context) == Helpers.EN_LANGUAGE) ? R.drawable.android_keno_en_main_logo : imageId;
                break;
        }
        return integer;
    }


    /**
     * Logo for the game-ordering screen. Only G6x49 and KENO depend on the language; the context
     * is not used for the other games.
     */
    public Integer getSortingLogo(Context context) {
        Integer integer;
        switch (this) {
            case G7x49:
                integer = R.drawable.android_7x49_game_edit_logo;
                break;
            case G5x36:
                integer = R.drawable.android_5x36_game_edit_logo;
                break;
            case G6x45:
                integer = R.drawable.android_6x45_game_edit_logo;
                break;
            case G6x49:
                integer = (Helpers.getTranslation(context) == Helpers.EN_LANGUAGE) ? R.drawable.android_6x49_en_game_edit_logo : R.drawable.android_6x49_game_edit_logo;
                break;
            case G6x36:
                integer = R.drawable.android_6x36_main_logo;
                break;
            case RUSLOTTO:
                integer = R.drawable.android_ruslotto_game_edit_logo;
                break;
            case ZP:
                integer = R.drawable.android_zp_game_edit_logo;
                break;
            case GZHL:
                integer = R.drawable.android_gzhl_game_edit_logo;
                break;
            case DUEL:
                integer = R.drawable.android_duel_game_edit_logo;
                break;
            case LOTO12x24:
                integer = R.drawable.android_12x24_game_edit_logo;
                break;
            case RAPIDO:
                integer = R.drawable.android_rapido_game_edit_logo;
                break;
            case KENO:
                integer = (Helpers.getTranslation(context) == Helpers.EN_LANGUAGE) ? R.drawable.android_keno_en_game_edit_logo : R.drawable.android_keno_game_edit_logo_ru;
                break;
            case TALON:
                integer = R.drawable.android_talon_game_edit_logo;
                break;
            case TOP3:
                integer = R.drawable.android_top3_game_edit_logo_ru;
                break;
            case G4x20:
                integer = R.drawable.android_4x20_game_edit_logo;
                break;
            case G5x36PLUS:
                integer = R.drawable.android_5x36_1_game_edit_logo;
                break;
            case MATCHBALL:
                integer = R.drawable.android_5x50_main_logo;
                break;
            // NY5x36 and NY6x45 have no case above, so they get this fallback drawable.
            default:
                integer = R.drawable.momentary;
                break;
        }
        return integer;
    }

    /**
     * Every constant has a case, so the momentary fallback is reached only by a constant added
     * without one.
     */
    public Integer getTicketsLogo(Context context) {
        Integer integer;
        switch (this) {
            case G7x49:
                integer = R.drawable.android_7x49_tickets_logo;
                break;
            case G5x36:
                integer = R.drawable.android_5x36_tickets_logo;
                break;
            case NY5x36:
                integer = R.drawable.android_ny5x36_tickets_logo;
                break;
            case G5x36PLUS:
                integer = R.drawable.android_5x36_1_tickets_logo;
                break;
            case G6x45:
                integer = R.drawable.android_6x45_tickets_logo;
                break;
            case NY6x45:
                integer = R.drawable.android_ny6x45_tickets_logo;
                break;
            case G6x49:
                integer = (Helpers.getTranslation(context) == Helpers.EN_LANGUAGE) ? R.drawable.android_6x49_en_tickets_logo : R.drawable.android_6x49_tickets_logo;
                break;
            // G6x36 reuses its main logo here and in the gray variant, so it has no separate gray
            // look.
            case G6x36:
                integer = R.drawable.android_6x36_main_logo;
                break;
            case RUSLOTTO:
                integer = R.drawable.android_ruslotto_tickets_logo;
                break;
            case ZP:
                integer = R.drawable.android_zp_tickets_logo;
                break;
            case GZHL:
                integer = R.drawable.android_gzhl_tickets_logo;
                break;
            case DUEL:
                integer = R.drawable.android_duel_tickets_logo;
                break;
            case LOTO12x24:
                integer = R.drawable.android_12x24_tickets_logo;
                break;
            case RAPIDO:
                integer = R.drawable.android_rapido_tickets_logo;
                break;
            case KENO:
                integer = (Helpers.getTranslation(context) == Helpers.EN_LANGUAGE) ? R.drawable.android_keno_en_tickets_logo : R.drawable.android_keno_tickets_logo_ru;
                break;
            case TALON:
                integer = R.drawable.android_talon_tickets_logo;
                break;
            case TOP3:
                integer = R.drawable.android_top3_tickets_logo_ru;
                break;
            case G4x20:
                integer = R.drawable.android_4x20_tickets_logo;
                break;
            case MATCHBALL:
                integer = R.drawable.android_5x50_main_logo;
                break;
            default:
                integer = R.drawable.momentary;
                break;
        }
        return integer;
    }

    /**
     * Gray counterpart of getTicketsLogo with the same cases and the same language switch for
     * G6x49 and KENO.
     */
    public Integer getTicketsLogoGray(Context context) {
        Integer integer;
        switch (this) {
            case G7x49:
                integer = R.drawable.android_7x49_tickets_logo_bw;
                break;
            case G5x36:
                integer = R.drawable.android_5x36_tickets_logo_bw;
                break;
            case NY5x36:
                integer = R.drawable.android_ny5x36_tickets_logo_bw;
                break;
            case G5x36PLUS:
                integer = R.drawable.android_5x36_1_tickets_logo_bw;
                break;
            case G6x45:
                integer = R.drawable.android_6x45_tickets_logo_bw;
                break;
            case NY6x45:
                integer = R.drawable.android_ny6x45_tickets_logo_bw;
                break;
            case G6x49:
                integer = (Helpers.getTranslation(context) == Helpers.EN_LANGUAGE) ? R.drawable.android_6x49_en_tickets_logo_bw : R.drawable.android_6x49_tickets_logo_bw;
                break;
            case G6x36:
                integer = R.drawable.android_6x36_main_logo;
                break;
            case RUSLOTTO:
                integer = R.drawable.android_ruslotto_tickets_logo_bw;
                break;
            case ZP:
                integer = R.drawable.android_zp_tickets_logo_bw;
                break;
            case GZHL:
                integer = R.drawable.android_gzhl_tickets_logo_bw;
                break;
            case DUEL:
                integer = R.drawable.android_duel_tickets_logo_bw;
                break;
            case LOTO12x24:
                integer = R.drawable.android_12x24_tickets_logo_bw;
                break;
            case RAPIDO:
                integer = R.drawable.android_rapido_tickets_logo_bw;
                break;
            case KENO:
                integer = (Helpers.getTranslation(context) == Helpers.EN_LANGUAGE) ? R.drawable.android_keno_en_tickets_logo_bw : R.drawable.android_keno_tickets_logo_ru_bw;
                break;
            case TALON:
                integer = R.drawable.android_talon_tickets_logo_bw;
                break;
            case TOP3:
                integer = R.drawable.android_top3_tickets_logo_ru_bw;
                break;
            case G4x20:
                integer = R.drawable.android_4x20_tickets_logo_bw;
                break;
            case MATCHBALL:
                integer = R.drawable.android_5x50_gray_logo;
                break;
            default:
                integer = R.drawable.momentary;
                break;
        }
        return integer;
    }

    /**
     * True for twelve games; false for KENO, TOP3, LOTO12x24, G6x36 and the three pure bingo
     * games. Never returns null despite the boxed type.
     */
    public Boolean isComboExists() {
        Boolean result;
        switch (this) {
            case G7x49:
            case G6x45:
            case G6x49:
            case NY6x45:
            case RAPIDO:
            case G5x36:
            case NY5x36:
            case G4x20:
            case DUEL:
            case TALON:
            case G5x36PLUS:
            case MATCHBALL:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Lists the same games as isSpeed, so the two flags currently agree for every constant.
     */
    public Boolean isMultiplyExists() {
        Boolean result;
        switch (this) {
            case RAPIDO:
            case KENO:
            case LOTO12x24:
            case TOP3:
            case DUEL:
            case TALON:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }
}
