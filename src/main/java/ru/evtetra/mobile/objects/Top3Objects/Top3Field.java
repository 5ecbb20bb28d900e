/*
 * Holds one field's choice of up to three numbers and its mode, derives its price from the parent
 * coupon's bet cost, and writes itself out as a JSON object. Entries of combination start at -1,
 * meaning not chosen, and isFilled hands the count of chosen entries to the mode. Both getPrice
 * and toJSON give nothing for an unfilled field (0 and null). For COMBO, EXACTANY3 and ANY3, a
 * repeated number changes the price multiplier or the mode code that is written.
 */
package ru.evtetra.mobile.objects.Top3Objects;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.objects.BaseField;
import ru.evtetra.mobile.objects.Valuable;

public class Top3Field extends BaseField implements Serializable, Valuable {

    public int[] combination = new int[]{-1, -1, -1};
    public Top3Mode mode = null;

    private final Top3Coupon coupon;

    Top3Field(Top3Coupon coupon, int id) {
        super(coupon.bet.gameType);
        this.coupon = coupon;
        this.id = id;
    }

    @Override
    public boolean isFilled() {
        return mode == null ? false : mode.isFilled(combination);
    }

    @Override
    public String getTitle() {
        // Needs a mode to be set, since it calls mode.getName() directly.
        return mode.getName();
    }

    @Override
    public int[] getCombination() {
        return combination;
    }

    @Override
    public int getPrice() {
        int cost = coupon.bet.getBetCost();
        // COMBO multiplies by the number of orderings of its three numbers: with a cost of 10,
        // {3,3,5} gives 30 and {1,2,3} gives 60.
        if (mode == Top3Mode.COMBO) {
            if (combination[0] == combination[1] || combination[0] == combination[2] || combination[1] == combination[2]) { // combo: 3 вар.
                cost *= 3;
            } else { // combo: 6 вар.
                cost *= 6;
            }
        }
        // This check comes after the multiplier, so a partly chosen field costs 0 whatever its
        // mode.
        if (!isFilled()) {
            cost = 0;
        }
        return cost;
    }

    public JSONObject toJSON(int drawingsCount) throws JSONException {
        JSONObject o = null;
        if (isFilled()) {
            o = new JSONObject();
            JSONArray jfields = new JSONArray();
            JSONObject jfield = new JSONObject();

            // combination
            StringBuilder comb = new StringBuilder("[");
            // The numbers are built as array text and parsed back by JSONArray: {10,4,-1} becomes
            // [0,4,null], since 10 is written as 0 and values of 0 or less as null.
            for (int i = 0; i < combination.length; ++i) {
                if (i > 0) comb.append(",");
                if (combination[i] > 0) {
                    if (combination[i] == 10) {
                        comb.append(0);
                    } else {
                        comb.append(combination[i]);
                    }
                } else {
                    comb.append("null");
                }
            }
            comb.append("]");
            jfield.put("combination", new JSONArray(comb.toString()));

            // The id is always written as 1, not as this field's own id.
            jfield.put("id", 1);
            int modeNum = mode.getMode();
            // Other modes keep getMode(); for example ANY3 with {2,2,7} is written as 12 and with
            // {2,5,7} as 7.
            switch (mode) {
                case COMBO: // modeNum: 9 - combo 6, 10 - combo 3
                    if (combination[0] == combination[1] || combination[0] == combination[2] || combination[1] == combination[2]) modeNum = 10;
                    else modeNum = 9;
                    break;
                case EXACTANY3: // modeNum: 8 - exact+any 3x1, 11 - exact+any 1x3
                    if (combination[0] == combination[1] || combination[0] == combination[2] || combination[1] == combination[2]) modeNum = 11;
                    else modeNum = 8;
                    break;
                case ANY3: // modeNum: 7 - any 3x1, 12 - any 1x3
                    if (combination[0] == combination[1] || combination[0] == combination[2] || combination[1] == combination[2]) modeNum = 12;
                    else modeNum = 7;
                    break;
            }
            jfield.put("mode", modeNum);
            jfields.put(jfield);
            o.put("fields", jfields);
            o.put("drawingsCount", drawingsCount);
        }
        return o;
    }

}
