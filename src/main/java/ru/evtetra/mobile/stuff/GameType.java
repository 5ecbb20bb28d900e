/*
 * Lists every lottery the app knows as an enum constant. Each constant carries a lookup key, a
 * display color and text-inversion flag, a coupon field count, Russian names, a contract page, a
 * large mono logo resource and a notification id. Static getters and is… predicates group the
 * constants into families such as instant, Pobeda series and draw games. Static switch helpers
 * return per-type sizes and colors, giving 0 for types they don't list. Keys read from tickets
 * resolve to constants through a map that is built lazily on first lookup.
 */
package ru.evtetra.mobile.stuff;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.objects.Ticket;

/**
 * Implements IGameTypeContainer by returning itself, so code that accepts a container can take a
 * bare type.
 */
public enum GameType implements Serializable, IGameTypeContainer {
  RUSSIAN_GAMES("russiangames", 0xFFF33A31, true, -1, "Русские игры", "ВГБЛ-10 «Русские игры»", "vgbl_10_russiangames.html", R.string.cms_receipt_russiangames_large, "30517"),
  GO_TO_VICTORY("gotovictory", 0xFF2497ED, true, -1, "Вперёд к победе", "ВГБЛ-3 «Вперёд к победе»", "vgbl_3_gotovictory.html", R.string.cms_receipt_gotovictory_large, "30510"),
  FASTER("faster", 0xFF49BA1D, true, -1, "Быстрее, выше, сильнее!", "ВГБЛ-6 «Быстрее, выше, сильнее!»", "vgbl_6_faster.html", R.string.cms_receipt_faster_large, "30513"),
  /**
   * Shares its contractHtml with SAPPER, and passes 0 as logoMonoLarge, as do NAPERSTKI and the
   * other Pobeda-series entries.
   */
  G50x50("game50x50", 0xFFD5220A, true, -1, "50/50", "ВГБЛ 6 «Победа» серия «50 на 50»", "vgbl_5_saper.html", 0, "30505"),
  NAPERSTKI("naperstki", 0xFF2A539A, true, -1, "Напёрстки", "ВНБЛ «Напёрстки»", "vnbl_naperstki.html", 0, "29101"),
  SAPPER("sapper", 0xFF4F911E, true, -1, "Сапёр", "ВГБЛ 5 «Победа» серия «Сапер»", "vgbl_5_saper.html", 0, "30503"),
  /**
   * POBEDA and SAMOVOLOCHKA share the key "pobelochka" and the notif id. initMapping puts values
   * in declaration order, so that key resolves to SAMOVOLOCHKA.
   */
  POBEDA("pobelochka", 0xFFD71735, true, -1, "Победа", "ВГБЛ-4 «Победа» серия «Победа»", "vgbl_4_pobeda.html", 0, "30502"),
  SAMOVOLOCHKA("pobelochka", 0xFF34A01D, true, -1, "Самоволочка", "ВГБЛ-4 «Победа» серия «Самоволочка»", "vgbl_4_samovolochka.html", 0, "30502"),
  TOCHNO("tochno", 0xFF40B3FD, true, -1, "Точно в цель", "ВГБЛ 3 «Победа» серия «Точно в цель»", "vgbl_3_tochno.html", 0, "30501"),
  SPORT_SEASON("sportseason", 0xFFD2EDFF, false, -1, "Спортивный сезон", "ВГБЛ-8 «Спортивный сезон»", "vgbl_sport_season.html", R.string.cms_receipt_sportseason_large, "30515"),
  SPORT_BEZ_GRANIC("sportbezgranits", 0xFF0F93E0, true, -1, "Спорт без границ", "ВГБЛ-1 «Спорт без границ»", "vgbl_sport_bez_granic.html", R.string.cms_receipt_sportbezgranits_large, "30508"),
  PEAKS_OF_SUCCESS("vershinyuspeha", 0xFF4DA1DE, true, -1, "Вершины успеха", "ВГБЛ-4 «Вершины успеха»", "vgbl_peaks.html", R.string.cms_receipt_vershinyuspeha_large, "30511"),
  HAPPY_START("happystarts", 0xFF4EB5ED, true, -1, "Весёлые старты", "ВГБЛ «Весёлые старты»", "vgbl_7_happy.html", R.string.cms_receipt_happystarts_large, "30514"),
  SPORT_HOLIDAY("sportholiday", 0xFF228DBB, true, -1, "Праздник спорта", "ВГБЛ-9 «Праздник спорта»", "vgbl_9_sportholiday.html", R.string.cms_receipt_sportholiday_large, "30516"),
  UZORI("usori", 0xFFBBE5FF, false, -1, "Узоры на льду", "ВГБЛ «Узоры на льду»", "vgbl_2_uzori.html", R.string.cms_receipt_usori_large, "30509"),
  LETS_GO("poehali", 0xFFC4EEFF, false, -1, "Поехали!", "ВГБЛ «Поехали!»", "vgbl_5_go.html", R.string.cms_receipt_poehali_large, "30512"),
  /**
   * From here the entries pass a fieldsPerCoupon of 6, 1 or 0, while every entry above passes -1.
   */
  G7x49("7x49", 0xFF0096C5, false, 6, "Гослото 7 из 49", "«ВГЛ 5 Спорт» «Гослото «7 из 49»", "legal_7_49.html", R.string.cms_receipt_7x49_large, "5150"),
  G5x36("5x36", 0xFF7BC249, false, 6, "Гослото 5 из 36", "«ВГЛ 1 Спорт» «Гослото «5 из 36»", "legal_5_36.html", R.string.cms_receipt_5x36_large, "5167"),
  G6x45("6x45", 0xFFFFCA0A, false, 6, "Гослото 6 из 45", "«ВГЛ 2 Спорт» «Гослото «6 из 45»", "legal_6_45.html", R.string.cms_receipt_6x45_large, "5101"),
  RAPIDO("rapido", 0xFF76D8DF, false, 1, "Рапидо", "«ВГЛ 3 Спорт» «Рапидо»", "legal_rapido.html", R.string.cms_receipt_rapido_large, "5211"),
  G6x49("6x49", 0xFF115298, true, 6, "Спортлото 6 из 49", "«ВГТЛ-2» «Спортлото 6 из 49»", "legal_6_49.html", R.string.cms_receipt_6x49_large, "5219"),
  KENO("keno", 0xFF115298, true, 1, "КЕНО-Спортлото", "«ВГТЛ-1» «КЕНО-Спортлото»", "legal_keno.html", R.string.cms_receipt_keno_large, "1124"),
  TOP3("top3", 0xFF220031, true, 1, "ТОП-3", "«ВГЛ 2 Спорт» «Топ-3»", "legal_top_3.html", R.string.cms_receipt_top3_large, "2137"),
  RUSLOTTO("ruslotto", 0xFFF5A200, false, 1, "Русское Лото", "«ВГЛ 4 Спорт» Русское лото", "legal_lotto.html", R.string.cms_receipt_ruslotto_large, "7103"),
  GZHL("gzhl", 0xFFA3D5F3, false, 1, "Жилищная лотерея", "«ВГЛ 4 Спорт» Жилищная лотерея", "legal_gzhl.html", R.string.cms_receipt_gzhl_large, "7105"),
  VSEPOSTO("vseposto", 0xFF703F4B, true, 0, "Всё по сто", "«ВГЛ 5 Спорт» «Всё по сто»", "legal_vse_po_sto.html", R.string.cms_vseposto_receipt_large, "27001"),
  LOTO12x24("12x24", 0xFF112753, true, 6, "12/24", "«ВГЛ 1 Спорт» «12/24»", "legal_12_24.html", R.string.cms_12x24_receipt_large, "28001"),
  G6x36("6x36", 0xFF49BF59, false, 6, "Русское лото «6 из 36»", "«ВГЛ 2 Спорт»", "legal_6_36.html", R.string.cms_6x36_receipt_large, "7101"),
  ZP("zp", 0xFFF4C528, false, 1, "Золотая подкова", "«ВГЛ 4 Спорт»", "legal_zp.html", R.string.cms_zp_receipt_large, "7115");

  /**
   * Stays null until the first lookup. It is volatile so that a thread reading a non-null value
   * sees the filled map.
   */
  private static volatile Map<String, GameType> mapping;
  /**
   * Lookup key matched against ticket data; it differs from the enum's own name(), so G7x49 has
   * the key "7x49".
   */
  private final String name;
  private final int color;
  private final boolean textInverted;
  private final int fieldsPerCoupon;
  private final String rusName;
  private final String contractName;
  private final String contractHtml;
  private final int logoMonoLarge;
  private final String notifId;

  private GameType(String name, int color, boolean textInverted, int fieldsPerCoupon, String rusName, String contractName, String contractHtml, int logoMonoLarge, String notifId) {
    this.name = name;
    this.color = color;
    this.textInverted = textInverted;
    this.fieldsPerCoupon = fieldsPerCoupon;
    this.rusName = rusName;
    this.contractName = contractName;
    this.contractHtml = contractHtml;
    this.logoMonoLarge = logoMonoLarge;
    this.notifId = notifId;
  }

  /**
   * Each group getter returns a fresh array, so a caller may overwrite one without affecting
   * others. This one lists 16 entries with G50x50 first, which getGameType(Ticket) uses as its
   * default.
   */
  public static GameType[] getInstant() {
    return new GameType[]{G50x50, NAPERSTKI, RUSSIAN_GAMES, GO_TO_VICTORY, FASTER, SAPPER, POBEDA, SAMOVOLOCHKA, TOCHNO, SPORT_SEASON, SPORT_BEZ_GRANIC, PEAKS_OF_SUCCESS, HAPPY_START, SPORT_HOLIDAY, UZORI, LETS_GO};
  }

  public static GameType[] getDrawGames() {
    // Lists 11 draw games; G6x36 and ZP are not among them.
    return new GameType[]{LOTO12x24, VSEPOSTO, G5x36, G6x45, RAPIDO, G6x49, KENO, TOP3, RUSLOTTO, GZHL, G7x49};
  }

  public static GameType[] getMomentary() {
    return new GameType[]{SPORT_SEASON, SPORT_BEZ_GRANIC, PEAKS_OF_SUCCESS, HAPPY_START, SPORT_HOLIDAY, UZORI, LETS_GO};
  }

  public static GameType[] getMomentaryPobeda() {
    return new GameType[]{G50x50, SAPPER, POBEDA, SAMOVOLOCHKA, TOCHNO};
  }

  public static GameType[] getABCDE() {
    return new GameType[]{FASTER, GO_TO_VICTORY, RUSSIAN_GAMES};
  }

  private static void initMapping() {
    // The map is filled completely before the single assignment to mapping, so a concurrent reader
    // never sees it half built. Two threads racing here each build identical content.
    Map<String, GameType> map = new HashMap<String, GameType>();
    for (GameType gt : values())
      map.put(gt.name, gt);
    mapping = map;
  }

  public static GameType getGameType(String type_name) {
    if (mapping == null)
      initMapping();
    // Gives null for a key that no constant has, including a null key.
    return mapping.get(type_name);
  }

  public static GameType getGameType(Ticket info) {
    // A null ticket yields G50x50, the first entry of getInstant(). Otherwise the ticket's game
    // key is looked up, which can also give null.
    return info == null ? getInstant()[0] : getGameType(info.getGame());
  }

  /**
   * Gives 49 for G6x49 and 90 for RUSLOTTO, GZHL and ZP. Types not listed, such as RAPIDO, KENO or
   * instant games, give 0. A null argument throws NullPointerException from the enum switch.
   */
  public static int getTicketSize(GameType gameType) {
    int size = 0;
    switch (gameType) {
      case G5x36:
        size = 36;
        break;
      case G6x45:
        size = 45;
        break;
      case G6x36:
        size = 36;
        break;
      case G6x49:
        size = 49;
        break;
      case G7x49:
        size = 49;
        break;
      case RUSLOTTO:
        size = 90;
        break;
      case LOTO12x24:
        size = 24;
        break;
      case GZHL:
        size = 90;
        break;
      case ZP:
        size = 90;
        break;
    }
    return size;
  }

  /**
   * Only the four isSlow types have a maximum here. G6x36 and LOTO12x24 get a minimum from
   * getMinComboSize but 0 from this method.
   */
  public static int getMaxComboSize(GameType type) {
    int size = 0;
    switch (type) {
      case G5x36:
        size = 12;
        break;
      case G6x45:
        size = 20;
        break;
      case G6x49:
        size = 20;
        break;
      case G7x49:
        size = 20;
        break;
    }
    return size;
  }

  public static int getMinComboSize(GameType type) {
    int size = 0;
    switch (type) {
      case G5x36:
        size = 5;
        break;
      case G6x45:
        size = 6;
        break;
      case G6x49:
        size = 6;
        break;
      case G6x36:
        size = 6;
        break;
      case G7x49:
        size = 7;
        break;
      // This is the last case, so the missing break changes nothing.
      case LOTO12x24:
        size = 12;
    }
    return size;
  }

  /**
   * Only SPORT_SEASON depends on payment. Types outside the switch, including the Pobeda series
   * and NAPERSTKI, get 0.
   */
  public static int getMomentaryTextColor(GameType type, boolean payment) {
    int color = 0;
    switch (type) {
      case FASTER:
      case GO_TO_VICTORY:
      case RUSSIAN_GAMES:
        color = 0xFFFFFFFF;
        break;
      case HAPPY_START:
        color = 0xFFFFFFFF;
        break;
      case LETS_GO:
        color = 0xFF016FBE;
        break;
      case PEAKS_OF_SUCCESS:
        color = 0xFFFFFFFF;
        break;
      case SPORT_BEZ_GRANIC:
        color = 0xFFFFFFFF;
        break;
      case SPORT_HOLIDAY:
        color = 0xFFFFFFFF;
        break;
      case SPORT_SEASON:
        if (payment)
          color = 0xFFFFFFFF;
        else
          color = 0xFF0059C8;
        break;
      case UZORI:
        color = 0xFF0069B4;
        break;
    }
    return color;
  }

  /**
   * Covers the same types as getMomentaryTextColor but has no payment variant; unlisted types get
   * 0.
   */
  public static int getBarcodeColor(GameType type) {
    int color = 0;
    switch (type) {
      case FASTER:
      case GO_TO_VICTORY:
      case RUSSIAN_GAMES:
        color = 0x80FFFFFF;
        break;
      case HAPPY_START:
        color = 0x80FFFFFF;
        break;
      case LETS_GO:
        color = 0xFF016FBE;
        break;
      case PEAKS_OF_SUCCESS:
        color = 0x80FFFFFF;
        break;
      case SPORT_BEZ_GRANIC:
        color = 0x80FFFFFF;
        break;
      case SPORT_HOLIDAY:
        color = 0x80FFFFFF;
        break;
      case SPORT_SEASON:
        color = 0x808DBDF4;
        break;
      case UZORI:
        color = 0xFFB9D3F6;
        break;
    }
    return color;
  }

  public GameType getGameType() {
    return this;
  }

  /**
   * Numbers the three ABCDE games 0 to 2 and gives -1 for all others. The numbering does not
   * follow getABCDE(), which lists FASTER first, so the value is not an index into that array.
   */
  public int getAbcdeType() {
    return this == RUSSIAN_GAMES ? 0 : this == GO_TO_VICTORY ? 1 : this == FASTER ? 2 : -1;
  }

  /**
   * Matches the same seven types that getMomentary() returns.
   */
  public boolean isMomentary() {
    return this == HAPPY_START || this == LETS_GO || this == SPORT_HOLIDAY || this == UZORI || this == PEAKS_OF_SUCCESS || this == SPORT_BEZ_GRANIC || this == SPORT_SEASON;
  }

  public boolean isPobeda() {
    return this == G50x50 || this == POBEDA || this == SAMOVOLOCHKA || this == TOCHNO || this == SAPPER;
  }

  public boolean isPobelochka() {
    return this == POBEDA || this == SAMOVOLOCHKA;
  }

  public boolean isSapperSeries() {
    return this == SAPPER || this == G50x50;
  }

  public boolean isABCDE() {
    return this == FASTER || this == GO_TO_VICTORY || this == RUSSIAN_GAMES;
  }

  /**
   * This is false for the Pobeda series and NAPERSTKI, although getInstant() lists them.
   */
  public boolean isInstant() {
    return isMomentary() || isABCDE();
  }

  public boolean isSlow() {
    return this == G5x36 || this == G6x45 || this == G6x49 || this == G7x49;
  }

  public boolean isSpeed() {
    return this == RAPIDO || this == KENO || this == LOTO12x24 || this == TOP3;
  }

  /**
   * G6x36 counts as bingo here but not in isPureBingo.
   */
  public boolean isBingo() {
    return isPureBingo() || this == G6x36;
  }

  public boolean isPureBingo(){
    return this == RUSLOTTO || this == GZHL || this == ZP;
  }

  public boolean isMono() {
    return this == VSEPOSTO;
  }

  public String getRusName() {
    return rusName;
  }

  public String getNotifId() {
    return notifId;
  }

  public int getColor() {
    return color;
  }

  boolean isTextInverted() {
    return textInverted;
  }

  /**
   * Returns the lookup key used by getGameType(String), not the constant's name().
   */
  public String getName() {
    return name;
  }

  /**
   * Chooses between two fixed ARGB values according to the constant's textInverted flag.
   */
  public int getTextColor() {
    return isTextInverted() ? 0xFFFFFFFF : 0xFF000000;
  }

  /**
   * It is -1 for every entry from RUSSIAN_GAMES through LETS_GO.
   */
  public int getFieldsPerCoupon(){return fieldsPerCoupon;}

  public String getContractName() {
    return contractName;
  }

  public String getContractHtml() {
    return contractHtml;
  }

  /**
   * A string resource id, or 0 for NAPERSTKI and the Pobeda series, which pass none.
   */
  public int getLogoMonoLarge() {
    return logoMonoLarge;
  }
}
