/*
 * Turns a draw's prize table from JSON into WinningCategories entries, one per prize category.
 * fastParseFromJson takes the raw string, reads its "main" array and passes each element to
 * parseFromJSON, which fills only the keys that are present and not null and splits the numbers
 * text into a list. Both parsers log JSON errors instead of throwing them.
 */
package ru.evtetra.mobile.objects;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinningCategories implements Serializable{

    private static final String TAG = "ru.evtetra.mobile.objects.WinningCategories";

    /** Alternative prize*/
    private String  altPrize;
    /** Prize amount of a winning category*/
    private int     amount;
    /** List of winning numbers*/
    private List<String> numbers;
    /** Count of wins*/
    private int countWins;
    /** The division number*/
    private int winCat;

    /** Get alt prize*/
    public String getAltPrize() {
        return altPrize;
    }
    /** Set alt prize*/
    public void setAltPrize(String altPrize) {
        this.altPrize = altPrize;
    }
    /** Get amount of wining currency*/
    public int getAmount() {
        return amount;
    }
    /** Set amount of wining currency*/
    void setAmount(int amount) {
        this.amount = amount;
    }
    /** Get List if winning numbers*/
    public List<String> getNumbers() {
        return numbers;
    }
    /** Set List of wining numbers*/
    void setNumbers(List<String> numbers) {
        this.numbers = numbers;
    }
    /** Get count of wins*/
    public int getCountWins() {
        return countWins;
    }
    /** Set count of wins*/
    void setCountWins(int countWins) {
        this.countWins = countWins;
    }
    /** Get win category*/
    public int getWinCat() {
        return winCat;
    }
    /** Set win category*/
    void setWinCat(int winCat) {
        this.winCat = winCat;
    }

    public static List<WinningCategories> fastParseFromJson(String jString){
    	List<WinningCategories> winningCategorieses = new LinkedList<>();
    	try {
            JSONObject jsonObject = new JSONObject(jString);
            // A missing "main" key makes getJSONArray throw, handled by the catch below, which
            // returns the list gathered so far.
            if(jsonObject.getJSONArray("main") != null){
                JSONArray main = jsonObject.getJSONArray("main");
                WinningCategories winnCat;
                for (int i = 0; i < main.length(); i++){
                    JSONObject mainItem = (JSONObject) main.get(i);
                    // parseFromJSON returns null for a malformed element, and that null is still
                    // added, so the list can hold null entries.
                    winnCat = parseFromJSON(mainItem);
                    winningCategorieses.add(winnCat);
                }
            }
        } catch (NullPointerException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (JSONException e) {
        Log.e(TAG, Log.getStackTraceString(e));
        }
    	return winningCategorieses;
    }
    /** Parse WinningCategories JSON object */
    public static WinningCategories parseFromJSON(JSONObject jsonObject) {

        // Keys that are absent or null keep the defaults: 0 for the int fields and null for
        // altPrize and numbers.
        WinningCategories winnCat = new WinningCategories();
        String numberString;

        try {
            if(!jsonObject.isNull("amount"))        { winnCat.setAmount(jsonObject.getInt("amount"));}
        if(!jsonObject.isNull("countWins"))     { winnCat.setCountWins(jsonObject.getInt("countWins"));}
        if(!jsonObject.isNull("winCat"))        { winnCat.setWinCat(jsonObject.getInt("winCat"));}
        if(!jsonObject.isNull("altPrize"))      { winnCat.setAltPrize(jsonObject.getString("altPrize"));}
        if(!jsonObject.isNull("numbers")){
            numberString = jsonObject.getString("numbers");
            if(numberString != null) {
                // An empty numbers text becomes "0", so the list is ["0"] instead of a single
                // empty string.
                if (numberString.isEmpty()){
                    numberString = "0";
                }
                winnCat.setNumbers(getListOfNumbers(numberString));
            }
        }
        } catch (JSONException e) {
            // A value of the wrong type discards the whole entry, including the fields already
            // set.
            Log.e("ru.evtetra.mobile.objects", "WinningCatehories parser error: " + e.getMessage());
            winnCat = null;
        }
        return winnCat;
    }

    /**
     * Splits on commas only, keeping spaces and dropping trailing empty pieces; "3, 7," gives
     * ["3", " 7"]. Arrays.asList returns a fixed-size list, so callers cannot add or remove
     * numbers.
     */
    private static List<String> getListOfNumbers (@NonNull String s) {
        return Arrays.asList(s.split("[,]"));
    }
}
