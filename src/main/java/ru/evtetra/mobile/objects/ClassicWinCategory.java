/*
 * Describes one prize category of a draw with its participant count, per-winner amount and total
 * amount, built from JSON by parseFromJSON; the setters are package-private, so only code in this
 * package fills it.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassicWinCategory implements Serializable {
    private static final String TAG = ClassicWinCategory.class.getCanonicalName();

    private int category, participants, amount, totalAmount;

    public int getCategory() {
        return category;
    }

    void setCategory(int category) {
        this.category = category;
    }

    public int getParticipants() {
        return participants;
    }

    void setParticipants(int participants) {
        this.participants = participants;
    }

    public int getAmount() {
        return amount;
    }

    void setAmount(int amount) {
        this.amount = amount;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Every element must carry amount, totalAmount, participants and category as integers; a
     * missing or non-integer value throws JSONException out of the method, and no partial list is
     * returned. An empty array gives an empty list.
     */
    public static List<ClassicWinCategory> parseFromJSON(JSONArray array) throws JSONException {
        List<ClassicWinCategory> winners = new LinkedList<>();

        for(int i = 0; i < array.length(); i ++) {
            JSONObject jObject = array.getJSONObject(i);

            ClassicWinCategory winCategory = new ClassicWinCategory();
            winCategory.setAmount(jObject.getInt("amount"));
            winCategory.setTotalAmount(jObject.getInt("totalAmount"));
            winCategory.setParticipants(jObject.getInt("participants"));
            winCategory.setCategory(jObject.getInt("category"));
            winners.add(winCategory);
        }

        return winners;
    }
}
