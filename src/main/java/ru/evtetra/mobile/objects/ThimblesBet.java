/*
 * Models a thimbles bet whose stake is a count per ThimblesItem, held in countCache. The price is
 * the sum of each count times its item's price. The JSON sends the counts placed by enum ordinal.
 */
package ru.evtetra.mobile.objects;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.activities.stuff.ThimblesItem;
import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;

public class ThimblesBet extends MomentaryBet {
    /**
     * Must map each key to a non-null count, because getPrice unboxes every value.
     */
    private HashMap<ThimblesItem, Integer> countCache;

    public ThimblesBet(GameType gameType, GameMode gameMode, String drawId, int betCost, HashMap<ThimblesItem, Integer> countCache, int balance) {
        super(gameType, null, gameMode, null, betCost, balance);
        this.countCache = countCache;
    }

    @Override
    public String toJSON() throws JSONException {
        JSONObject ans = new JSONObject();
        JSONArray tickets = new JSONArray();
        for (ThimblesItem item : ThimblesItem.values()) {
            // Each count goes to the array slot equal to its item's ordinal, so the array order
            // follows the enum declaration.
            tickets.put(item.ordinal(), countCache.get(item));
        }
        ans.put("tickets", tickets);
        return ans.toString();
    }

    @Override
    public int getPrice() {
        int ans = 0;
        for (ThimblesItem item : countCache.keySet()) {
            // For example, counts 2 and 1 for items priced 10 and 30 give 2·10 + 1·30 = 50.
            ans += countCache.get(item) * item.getPrice();
        }
        return ans;

    }

}
