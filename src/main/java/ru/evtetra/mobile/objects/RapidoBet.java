/*
 * Models a Rapido bet on top of FastGamesBet. In MANUAL mode it is priced and serialised from
 * hand-filled coupons; in other modes it uses a coupon count times a fixed combination count. Each
 * RapidoCoupon holds an 8-number combination plus up to four extra items, stored as flags indexed
 * by number minus one. A coupon counts only when it has 8 numbers and at least one extra item, and
 * pricing, counting and JSON all zero or skip the rest. fromTicket rebuilds a manual bet from a
 * stored ticket.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;

public class RapidoBet extends FastGamesBet implements Serializable {
    /**
     * Used only outside MANUAL mode, as a price factor and as the "extraNumbersCount" value in the
     * JSON.
     */
    public int combinationCount = 1;

    public RapidoBet(GameType gameType, GameMode gameMode, int betCost) {
        super(gameType, gameMode, betCost);
    }

    /**
     * MANUAL sums each coupon's price, which is 0 when the coupon is unfilled; other modes use
     * betCost × couponsCount × combinationCount. Either total is then multiplied by drawingsCount
     * and multiplier. For example, betCost 50, 2 coupons, combinationCount 3, 2 drawings and
     * multiplier 1 give 50·2·3 = 300, then 300·2·1 = 600.
     */
    @Override
    public int getPrice() {

        int ans = 0;

        if (gameMode == GameMode.MANUAL) {
            for (BaseCoupon tmpCoupon : coupons) {
                ans += tmpCoupon.getPrice();
            }
        } else {
            ans = betCost * couponsCount * combinationCount;
        }
        return ans * drawingsCount * multiplier;
    }

    /**
     * Adds up the selected extra items of filled coupons in any game mode; unfilled coupons add 0.
     */
    @Override
    public int getCombinationCount() {
        int ans = 0;
        for (BaseCoupon tmpCoupon : coupons) {
            ans += ((RapidoCoupon) tmpCoupon).getCombinationCount();
        }
        return ans;
    }

    /**
     * MANUAL counts only filled coupons; other modes return couponsCount as it is.
     */
    @Override
    public int getBetSize() {
        int ans = 0;
        if (gameMode == GameMode.MANUAL) {
            for (BaseCoupon tmpCoupon : coupons) {
                if (((RapidoCoupon) tmpCoupon).isFilled()) {
                    ans++;
                }
            }
        } else {
            ans = couponsCount;
        }
        return ans;
    }

    @Override
    public String toJSON() throws JSONException {
        JSONObject ans = new JSONObject();
        ans.put("multiplier", multiplier);
        ans.put("drawingsCount", drawingsCount);
        // The mode name is sent under the key "gameType".
        ans.put("gameType", gameMode.getModeName());
        // если ручной режим
        if (gameMode == GameMode.MANUAL) {
            JSONArray couponsJson = new JSONArray();
            // бежим по купонам
            for (BaseCoupon tmpCoupon : coupons) {
                // пропускаем незаполненные купоны
                if (tmpCoupon.getCombination().length < 8 || ((RapidoCoupon) tmpCoupon).getSelectedExtraItem().length == 0) {
                    continue;
                }

                // Each sent coupon is wrapped as {"fields": {combination, id, extraCombination}}.
                JSONObject ticket = new JSONObject();
                JSONObject fields = new JSONObject();

                JSONArray combinationJson = new JSONArray();
                for (int number : tmpCoupon.getCombination()) {
                    combinationJson.put(number);
                }
                fields.put("combination", combinationJson);

                fields.put("id", ((RapidoCoupon) tmpCoupon).id);

                JSONArray combinationExtraJson = new JSONArray();
                // Extra items go out as 1-based numbers in ascending order, e.g. [1, 3].
                int[] extraItems = ((RapidoCoupon) tmpCoupon).getSelectedExtraItem();
                for (int number : extraItems) {
                    combinationExtraJson.put(number);
                }
                fields.put("extraCombination", combinationExtraJson);

                ticket.put("fields", fields);
                couponsJson.put(ticket);
            }
            ans.put("coupons", couponsJson);
        } else {
            ans.put("couponsCount", couponsCount);
            ans.put("multiplier", multiplier);
            ans.put("extraNumbersCount", combinationCount);
        }
        return ans.toString();
    }

    /**
     * Returns null for a null ticket. It first creates multiplierCache empty coupons, then copies
     * the ticket's combinations into them by position. There must be at least as many coupons as
     * the ticket has combinations; any coupons left over stay empty and unfilled.
     */
    public static RapidoBet fromTicket(Ticket newTicket, GameInfo game, int multiplierCache) {
        if (newTicket == null)
            return null;

        TicketData data = newTicket.getData();
        // The rebuilt bet is always MANUAL, so its price and JSON come from the copied coupons.
        RapidoBet bet = new RapidoBet(game.getType(), GameMode.MANUAL, game.getBetCost());

        for (int k = 0; k < multiplierCache; k++) {
            bet.coupons.add(new RapidoCoupon(game.getType(), game.getBetCost()));
        }

        int index = 0;
        for (TicketCombination ticketCombination : data.getTicketCombinationList()) {
            ((RapidoCoupon) bet.coupons.get(index)).combination = ticketCombination.getNumbers();
            ((RapidoCoupon) bet.coupons.get(index)).setSelectedExtraItems(ticketCombination.getExtraNumbers());
            index++;
        }
        return bet;
    }


    /**
     * One hand-filled Rapido coupon; its price is betCost for each selected extra item.
     */
    public static class RapidoCoupon extends BaseCoupon implements Serializable {
        final int betCost;
        public int[] combination = new int[0];
        public int id = 1;
        /**
         * Flag i marks extra item number i + 1, so valid extra numbers run from 1 to 4.
         */
        public boolean[] extraCombinations = new boolean[4];

        public RapidoCoupon(GameType gameType, int betCost) {
            super(gameType);
            this.betCost = betCost;
        }

        @Override
        public List<? extends BaseField> getFields() {
            return null;
        }

        @Override
        public int getPrice() {
            // For example, betCost 50 with items 1 and 3 selected costs 100; an unfilled coupon
            // costs 0.
            return isFilled() ? betCost * getSelectedExtraItem().length : 0;
        }

        /**
         * Clears every flag before setting the new ones, so earlier picks do not carry over. A
         * number outside 1..4 throws ArrayIndexOutOfBoundsException.
         */
        public void setSelectedExtraItems(int[] numbers) {
            for (int i = 0; i < extraCombinations.length; i++) {
                extraCombinations[i] = false;
            }
            for (int number : numbers) {
                extraCombinations[number - 1] = true;
            }
        }

        /**
         * Works in two passes: it counts the set flags, then fills an array of that size. Flags
         * {true, false, true, false} give [1, 3]; no set flags give an empty array.
         */
        public int[] getSelectedExtraItem() {
            int count = 0;
            for (boolean bool : extraCombinations) {
                if (bool) count++;
            }
            if (count > 0) {
                int[] ans = new int[count];
                count = 0;
                for (int i = 0; i < extraCombinations.length; i++) {
                    if (extraCombinations[i]) {
                        ans[count++] = i + 1;
                    }
                }
                return ans;
            }
            return new int[0];
        }

        public boolean isFilled() {
            return combination.length == 8 && isExtraItemSelected();
        }

        private boolean isExtraItemSelected() {
            boolean selected = false;
            for (boolean item : extraCombinations) {
                if (item) {
                    selected = true;
                    break;
                }
            }
            return selected;
        }

        @Override
        public int[] getCombination() {
            // Returns a copy, so callers cannot change the stored combination through it.
            return combination.clone();
        }

        public int getCombinationCount() {
            return isFilled() ? getSelectedExtraItem().length : 0;
        }

    }

}
