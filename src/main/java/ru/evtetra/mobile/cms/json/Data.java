/*
 * Holds the "data" element of a CMS game object, filled by Gson. Only the two super-prize strings
 * are mapped to other JSON keys through SerializedName, so every other field name must match its
 * JSON key exactly. The class has only getters, so its values come from deserialization alone.
 */
package ru.evtetra.mobile.cms.json;

import com.google.gson.annotations.SerializedName;

public class Data {
    long draw_date;
    int draw_number;
    int draw_superprize;
    @SerializedName("superPrizeValue_ru")
    String superPrizeValue;
    @SerializedName("superPrizeHint_ru")
    String superPrizeHint;

    String draw_startsale_date;
    String draw_stopsale_date;

    int min_version;
    int min_bet;
    int max_bet;
    /**
     * Stays null when the JSON lacks this key, and the getter returns this same array instance, so
     * a caller that changes it changes this object.
     */
    int multi_draws[];
    int multipliers[];
    /**
     * Starts as an empty Resources, so a missing "resources" key still leaves a usable object with
     * empty lists.
     */
    Resources resources = new Resources();

    boolean saleAvailable;
    boolean shouldUseCMSSuperPrize;

    public String getDraw_startsale_date() {
        return draw_startsale_date;
    }

    public String getDraw_stopsale_date() {
        return draw_stopsale_date;
    }

    public int getMin_version() {
        return min_version;
    }

    public int getMin_bet() {
        return min_bet;
    }

    public long getDraw_date() {
        return draw_date;
    }

    public int getDraw_number() {
        return draw_number;
    }

    public int getDraw_superprize() {
        return draw_superprize;
    }

    public int getMax_bet() {
        return max_bet;
    }

    public Resources getResources() {
        return resources;
    }

    public int[] getMulti_draws() {
        return multi_draws;
    }

    public int[] getMultipliers() {
        return multipliers;
    }

    public boolean getSaleAvailable() {
        return saleAvailable;
    }

    public String getSuperPrizeValue() {
        return superPrizeValue;
    }

    public String getSuperPrizeHint() {
        return superPrizeHint;
    }

    public boolean isShouldUseCMSSuperPrize() {
        return shouldUseCMSSuperPrize;
    }
}
