/*
 * Holds the detailed contents of a ticket: combinations, instant-game history and state, design
 * extra, multiplier and additional info. parseFromJSON reads the "history" array into two forms,
 * an InstantHistory array through parseHistory and a TicketHistory list. It accepts combinations
 * either as a "combinations" array or as a single "combination" object. Ticket uses the
 * TicketData(String) constructor for placeholder tickets that carry only a design id, and
 * Ticket.getTicketState reads state and the history list to decide whether an instant ticket is
 * still waiting.
 */
package ru.evtetra.mobile.objects;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketData implements Serializable {

    private static final String TAG = "ru.evtetra.TicketData";
    public static final String EXTRA_TOCHNO_A = "A";
    public static final String EXTRA_TOCHNO_B = "B";
    public static final String EXTRA_TOCHNO_C = "C";
    public static final String EXTRA_SAMOVOLOCHKA = "SAMOVOLOCHKA";
    public static final String EXTRA_POBEDA = "POBEDA";

    private List<TicketCombination> ticketCombinationList;
    private List<TicketHistory> ticketHistoryList;
    private String multiplier;
    private AdditionalInfo additionalInfo;
    private Extra extra;
    private InstantHistory[] history;

    /**
     * One integer per entry of the JSON "state" array; Ticket.getTicketState treats any -1 entry
     * as still waiting for sapper-series games.
     */
    private int[] state;

    TicketData() {

    }

    TicketData(String designId) {
        extra = new Extra(designId);
    }

    public AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(AdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public InstantHistory[] getHistory() {
        return history;
    }

    public void setHistory(InstantHistory[] history) {
        this.history = history;
    }

    public int[] getState() {
        return state;
    }

    public void setState(int[] state) {
        this.state = state;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public List<TicketHistory> getTicketHistoryList() {
        return ticketHistoryList;
    }

    public String getMultiplier() {
        return multiplier;
    }

    void setMultiplier(String multiplier) {
        this.multiplier = multiplier;
    }

    public List<TicketCombination> getTicketCombinationList() {
        return ticketCombinationList;
    }

    public void setTicketCombinationList(List<TicketCombination> ticketCombinationList) {
        this.ticketCombinationList = ticketCombinationList;
    }

    /**
     * Keys are read in a fixed order, and a JSONException logs and returns the object with
     * whatever was set before the failure. Combinations are located early but parsed last, so an
     * error in history or additionalInfo leaves ticketCombinationList null.
     */
    public static TicketData parseFromJSON(JSONObject jsonObject) {
        TicketData ticketData = new TicketData();

        try {
            if (!jsonObject.isNull("history")) {
                JSONArray jHistory = jsonObject.getJSONArray("history");
                // An empty history array leaves history null rather than a zero-length array.
                if (jHistory.length() > 0) {
                    InstantHistory[] history = new InstantHistory[jHistory.length()];
                    for (int i = 0; i < jHistory.length(); i++) {
                        history[i] = parseHistory(jHistory.getJSONObject(i));
                    }
                    ticketData.setHistory(history);
                }
            }

            if (!jsonObject.isNull("state")) {
                JSONArray jState = jsonObject.getJSONArray("state");
                ticketData.state = new int[jState.length()];
                for (int i = 0; i < jState.length(); i++) {
                    ticketData.state[i] = jState.getInt(i);
                }
            }

            if (!jsonObject.isNull("extra")) {
                ticketData.setExtra(parseExtra(jsonObject.getJSONObject("extra")));
            }

            if (!jsonObject.isNull("multiplier")) {
                ticketData.setMultiplier(jsonObject.getString("multiplier"));
            }

            JSONArray jarr = null;

            // "combinations" takes priority. A lone "combination" object is wrapped in a
            // one-element array so that both shapes go through the same loop below.
            if (!jsonObject.isNull("combinations")) {
                jarr = jsonObject.getJSONArray("combinations");

            } else if (!jsonObject.isNull("combination")) {
                jarr = new JSONArray();
                jarr.put(jsonObject.getJSONObject("combination"));
            }

            if (!jsonObject.isNull("history")) {
                // если массив history пуст или его нет, то парсить нечего
                JSONArray jHistory = jsonObject.getJSONArray("history");
                if (jHistory.length() > 0) {
                    // TicketHistory.parseFromJSON returns an object even for malformed entries, so
                    // this list has one entry per array element.
                    List<TicketHistory> historyList = new ArrayList<>();
                    for (int i = 0; i < jHistory.length(); i++) {
                        TicketHistory history =
                                TicketHistory.parseFromJSON(jHistory.getJSONObject(i));
                        if (history != null) {
                            historyList.add(history);
                        }
                    }
                    ticketData.ticketHistoryList = historyList;
                }
            }

            if (!jsonObject.isNull("additionalInfo")) {
                JSONObject jAdditionalInfo = jsonObject.getJSONObject("additionalInfo");
                AdditionalInfo additionalInfo = new AdditionalInfo();
                if (!jAdditionalInfo.isNull("letter")) {
                    additionalInfo.letter = jAdditionalInfo.getString("letter");
                }

                ticketData.setAdditionalInfo(additionalInfo);
            }

            List<TicketCombination> combinationList = new ArrayList<TicketCombination>();
            if (jarr != null) {
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject jObject = jarr.getJSONObject(i);
                    TicketCombination combination = TicketCombination.parseFromJSON(jObject);
                    if (combination != null) {
                        combinationList.add(combination);
                    }
                }
            }

            // An empty or missing combinations array leaves ticketCombinationList null, so callers
            // must check for null rather than for an empty list.
            if (combinationList.size() > 0) {
                ticketData.setTicketCombinationList(combinationList);
            }

        } catch (JSONException e) {
            Log.e(TAG, "error during parsing TicketData: " + e.getMessage());
        }

        return ticketData;
    }

    /**
     * optInt and optBoolean fall back to 0 and false, so a missing or mistyped key never throws
     * here. A non-object element throws from getJSONObject in the caller instead.
     */
    public static InstantHistory parseHistory(JSONObject jo) {
        InstantHistory history = new InstantHistory();
        history.position = jo.optInt("position");
        history.empty = jo.optBoolean("empty");
        return history;
    }

    /**
     * The JSON key is "design" while the field is designId. optString returns an empty string, not
     * null, for a missing key.
     */
    public static Extra parseExtra(JSONObject jo) {
        Extra extra = new Extra();
        extra.designId = jo.optString("design");
        extra.serialType = jo.optString("serialType");
        return extra;
    }

    public static class InstantHistory implements Serializable {
        public boolean empty;
        public int position;
    }

    public static class Extra implements Serializable {
        public String designId;
        public String serialType;

        Extra() {
        }

        /**
         * Used for placeholder tickets built from count responses; serialType stays null.
         */
        Extra(String designId) {
            this.designId = designId;
        }
    }

    public static class AdditionalInfo implements Serializable {
        public String letter;
    }
}
