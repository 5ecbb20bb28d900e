/*
 * Parses monolottery ticket details: the two number arrays of a ticket, plus the prize count and
 * prize amount taken from a separate prize list by matching ticket number. It also formats int
 * arrays as strings for display. Parsing failures return null instead of throwing.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonolotteryDetails implements Serializable {
    public int number;
    public int[] first;
    public int[] second;
    public int prizesCount;
    public int prize;

    public String shortPrizeName = null;

    /**
     * Numbers come from ticketObject. Each prize entry whose number equals the ticket number
     * copies its prizesCount and prize, so a later match overwrites an earlier one. A failing
     * prize entry makes the whole result null, and so does a null numbers result when the prize
     * list has entries. With a null prizeArray, the numbers result is returned as it is.
     */
    public static MonolotteryDetails parseJSON(JSONObject ticketObject, JSONArray prizeArray) {
        MonolotteryDetails monoDetails = null;
        monoDetails = parseNumbersFromJSON(ticketObject);
        MonolotteryDetails prize = null;
        if (prizeArray != null) {
            for (int i = 0, length = prizeArray.length(); i < length; i++) {
                try {
                    prize = parsePrizeFromJSON(prizeArray.getJSONObject(i));
                    if (monoDetails.number == prize.number) {
                        monoDetails.prizesCount = prize.prizesCount;
                        monoDetails.prize = prize.prize;
                    }
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return monoDetails;
    }

    public static MonolotteryDetails parseNumbersFromJSON(JSONObject jsonObject) {
        MonolotteryDetails m = new MonolotteryDetails();
        try {
            m.number = jsonObject.getInt("number");
            m.first = new int[jsonObject.getJSONArray("first").length()];
            m.second = new int[jsonObject.getJSONArray("second").length()];
            for (int i = 0; i < jsonObject.getJSONArray("first").length(); i++) {
                m.first[i] = jsonObject.getJSONArray("first").getInt(i);
            }
            for (int i = 0; i < jsonObject.getJSONArray("second").length(); i++) {
                m.second[i] = jsonObject.getJSONArray("second").getInt(i);
            }

        } catch (Exception e1) {
            m = null;
        }
        return m;
    }

    public static MonolotteryDetails parsePrizeFromJSON(JSONObject jsonObject) {
        MonolotteryDetails m = new MonolotteryDetails();
        try {
            m.number = jsonObject.getInt("number");
            m.prizesCount = jsonObject.getInt("prizesCount");
            m.prize = jsonObject.getInt("prize");
        } catch (JSONException e1) {
            m = null;
        }
        return m;
    }

    /**
     * Keeps only digits: [1, 23] becomes "[1, 23]" and then "123"; minus signs are dropped too.
     */
    public static String ArrayToString(int[] array) {
        String result = Arrays.toString(array);
        return result.replaceAll("[^0-9]", "");
    }

    /**
     * [1, 2] gives "1 2 ", or "1 2" when trim is set.
     */
    public static String arrayToSpacedString(int[] array, boolean trim) {
        StringBuilder result = new StringBuilder();
        for (int anArray : array) {
            result.append(anArray).append(" ");
        }
        return (trim ? result.toString().trim() : result.toString()).toString();
   }

    /**
     * The literal text "null" is ignored, and so is any name when number is 2.
     */
    public void setShortPrizeName(String name) {
        if (!name.equals("null") && number != 2)
            shortPrizeName = name;
    }
}
