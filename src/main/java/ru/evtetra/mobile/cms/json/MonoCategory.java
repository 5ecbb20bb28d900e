/*
 * One prize category: prize name, category number, prize count and prize amount. It is built from
 * a JSON array by parseArrayJSON, which calls the private parseJSON on each element. Keys that are
 * absent or null leave the field at its default, 0 or null.
 */
package ru.evtetra.mobile.cms.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonoCategory implements Serializable {
    private String prizeName;
    private int number;
    private int prizesCount;
    private long prize;

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public int getNumber() {
        return number;
    }

    public int getPrizesCount() {
        return prizesCount;
    }

    public long getPrize() {
        return prize;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPrize(long prize) {
        this.prize = prize;
    }

    public void setPrizesCount(int prizesCount) {
        this.prizesCount = prizesCount;
    }

    /**
     * Keeps array order. If an element is not a JSON object, getJSONObject throws JSONException
     * and the whole call fails without returning a partial list.
     */
    public static List<MonoCategory> parseArrayJSON(JSONArray monoPrizes) throws JSONException {
        List<MonoCategory> l = new ArrayList<MonoCategory>();
        for (int i = 0; i < monoPrizes.length(); i++) {
            final MonoCategory item = parseJSON(monoPrizes.getJSONObject(i));
            if (item != null) l.add(item);
        }
        return l;
    }

    private static MonoCategory parseJSON(JSONObject jsonObject) throws JSONException {
        final MonoCategory item = new MonoCategory();
        // isNull is true for a missing key and for an explicit JSON null alike, so either case
        // leaves the default.
        if (!jsonObject.isNull("number")) {
            item.setNumber(jsonObject.getInt("number"));
        }
        if (!jsonObject.isNull("prize")) {
            // The value is read as an int and widened to the long field.
            item.setPrize(jsonObject.getInt("prize"));
        }
        if (!jsonObject.isNull("prizesCount")) {
            item.setPrizesCount(jsonObject.getInt("prizesCount"));
        }
        if (!jsonObject.isNull("prizeName")) {
            item.setPrizeName(jsonObject.getString("prizeName"));
        }

        return item;
    }
}
