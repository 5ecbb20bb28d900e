/*
 * Represents one Ruslotto ticket, identified by a barcode and holding its printed numbers. parse
 * and toJSON use the same "barCode" and "numbers" keys, so a coupon round-trips through JSON. The
 * checked flag marks it for purchase, and its price is betCost only while checked. The barcode
 * also serves as its marker and the numbers as its combination.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.stuff.GameType;

public class RuslottoCoupon extends BaseCoupon implements Serializable, Valuable {
    private final int betCost;
    private String barCode;
    private int[] numbers;
    /**
     * Starts unchecked, so a new coupon costs 0 and is left out of a NORMAL bet's JSON until
     * setChecked(true).
     */
    private boolean checked = false;

    public RuslottoCoupon(GameType gameType, int betCost) {
        super(gameType);
        this.betCost = betCost;
    }

    public void setChecked(boolean isChecked) {
        checked = isChecked;
    }

    public String getBarCode() {
        return barCode;
    }

    public int[] getNumbers() {
        return numbers;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getBetCost() {
        return betCost;
    }

    @Override
    public String getMarker() {
        return barCode;
    }

    @Override
    public int[] getCombination() {
        // Returns the stored array itself, not a copy; it is null until parse has run.
        return numbers;
    }

    /**
     * Throws JSONException if either key is missing or an entry is not an int. barCode is set
     * before the numbers are read, so a failure partway through leaves a new barCode with the old
     * numbers.
     */
    public void parse(JSONObject coupon) throws JSONException {
        barCode = coupon.getString("barCode");
        JSONArray numberJson = coupon.getJSONArray("numbers");
        numbers = new int[numberJson.length()];
        for (int i = 0; i < numberJson.length(); i++) {
            numbers[i] = numberJson.getInt(i);
        }
    }

    @Override
    public List<? extends BaseField> getFields() {
        return null;
    }

    /**
     * parse must have run first, because a null numbers array makes the for-each throw
     * NullPointerException.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject coupon = new JSONObject();
        JSONArray numberJsonArr = new JSONArray();

        coupon.put("barCode", barCode);
        for (int number : numbers) {
            numberJsonArr.put(number);
        }
        coupon.put("numbers", numberJsonArr);
        return coupon;
    }

    @Override
    public int getPrice() {
        return checked ? betCost : 0;
    }

}
