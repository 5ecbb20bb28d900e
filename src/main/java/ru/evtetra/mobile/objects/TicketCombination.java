/*
 * Holds one played combination of a ticket, read from a JSON object by parseFromJSON. Every key is
 * optional. Numbers are read as an int array, or, when the elements are not integers, as
 * MonolotteryDetails objects stored in monoNumbers. The "type" key also resolves a ThimblesItem.
 * Parse errors are logged and the partly filled object is returned, so parseFromJSON never returns
 * null.
 */
package ru.evtetra.mobile.objects;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.activities.stuff.ThimblesItem;

public class TicketCombination implements Serializable {
    private final static String TAG = TicketCombination.class.getCanonicalName();
    private int[] numbers;
    private int index;
    private int multiplierValue;
    private int extra;
    private int[] extraNumbers;

    public int[] getExtraNumbers() {
        return extraNumbers;
    }

    public void setExtraNumbers(int[] extraNumbers) {
        this.extraNumbers = extraNumbers;
    }

    public static String getTag() {
        return TAG;
    }

    private String barCode;
    private String formattedBarCode;
    private String type;

    private ThimblesItem thimblesItem;


    public String getFormattedBarCode() {
        return formattedBarCode;
    }

    void setFormattedBarCode(String formattedBarCode) {
        this.formattedBarCode = formattedBarCode;
    }

    public int[] getNumbers() {
        return numbers;
    }

    void setNumbers(int[] numbers) {
        this.numbers = numbers;
    }

    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public int getMultiplierValue() {
        return multiplierValue;
    }

    void setMultiplierValue(int multiplierValue) {
        this.multiplierValue = multiplierValue;
    }

    public int getExtra() {
        return extra;
    }

    void setExtra(int extra) {
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    void setType(String type) {
        this.type = type;
    }

    public String getBarCode() {
        return barCode;
    }

    void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public ThimblesItem getThimblesItem() {
        return thimblesItem;
    }

    /**
     * Keys are applied in the order index, extra, extraNumbers, type, barCode, formattedBarcode,
     * multiplierValue, numbers. A JSONException stops at the failing key and leaves the later
     * fields at 0 or null.
     */
    public static TicketCombination parseFromJSON(JSONObject jsonObject) {
        TicketCombination ticketCombination = new TicketCombination();

        try {
            if (!jsonObject.isNull("index")) {
                ticketCombination.setIndex(jsonObject.getInt("index"));
            }

            if (!jsonObject.isNull("extra")) {
                ticketCombination.setExtra(jsonObject.getInt("extra"));
            }

            if (!jsonObject.isNull("extraNumbers")) {
                JSONArray jExtraNumbers = jsonObject.getJSONArray("extraNumbers");

                int[] extraNumbers = new int[jExtraNumbers.length()];
                for (int i = 0; i < jExtraNumbers.length(); i++) {
                    extraNumbers[i] = jExtraNumbers.getInt(i);
                }

                ticketCombination.setExtraNumbers(extraNumbers);
            }

            if (!jsonObject.isNull("type")) {
                String type = jsonObject.getString("type");

                ticketCombination.setType(type);
                // thimblesItem has no setter and is filled only here, from the same type string.
                ticketCombination.thimblesItem = ThimblesItem.get(type);
            }

            if (!jsonObject.isNull("barCode")) {
                ticketCombination.setBarCode(jsonObject.getString("barCode"));
            }

            // The JSON key is spelled "formattedBarcode", with a lower-case c, unlike the field
            // name.
            if (!jsonObject.isNull("formattedBarcode")) {
                ticketCombination.setFormattedBarCode(jsonObject.getString("formattedBarcode"));
            }

            if (!jsonObject.isNull("multiplierValue")) {
                ticketCombination.setMultiplierValue(jsonObject.getInt("multiplierValue"));
            }

            if (!jsonObject.isNull("numbers")) {
                JSONArray jnumbers = jsonObject.getJSONArray("numbers");
                // Tries integers first; getInt throws when an element is an object, and the catch
                // then reparses every element as an object. So at most one of numbers and
                // monoNumbers gets set.
                try {
                    int[] numbers = new int[jnumbers.length()];
                    for (int i = 0; i < jnumbers.length(); i++) {
                        numbers[i] = jnumbers.getInt(i);
                    }

                    ticketCombination.setNumbers(numbers);
                } catch (Exception e) {
                    // An element that is neither an int nor an object makes getJSONObject throw
                    // out of this catch to the outer handler, leaving both arrays unset.
                    MonolotteryDetails[] mononumbers
                            = new MonolotteryDetails[jnumbers.length()];
                    for (int i = 0; i < jnumbers.length(); i++) {
                        mononumbers[i] = MonolotteryDetails.parseNumbersFromJSON(
                                jnumbers.getJSONObject(i));
                    }

                    ticketCombination.monoNumbers = mononumbers;

                }
            }

        } catch (JSONException e) {
            Log.e(TAG, "error during parsing TicketCombination object: " + e.getMessage());
        }

        return ticketCombination;
    }

    /**
     * Public field set only by the fallback path in parseFromJSON; it is null whenever numbers
     * parsed as integers.
     */
    public MonolotteryDetails[] monoNumbers;
}
