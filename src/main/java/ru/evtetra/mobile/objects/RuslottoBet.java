/*
 * Models a Ruslotto bet whose price and request body depend on the game mode. NORMAL charges for
 * and sends only the checked coupons in its own ticket list. SET charges a fixed five tickets, and
 * any other mode charges ticketsCount tickets. getCoupons and getCouponsCount expose that same
 * list.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;

public class RuslottoBet extends Bet implements Serializable {
    /**
     * Used for pricing outside NORMAL and SET, for getBetSize outside MANUAL, and sent only in
     * MULTI mode.
     */
    public int ticketsCount = 1;
    private List<RuslottoCoupon> tickets = new LinkedList<>();

    public RuslottoBet(GameType gameType, GameMode gameMode, int betCost) {
        super(gameType, gameMode, null, betCost);
    }

    @Override
    public int getPrice() {
        int price = 0;
        if (gameMode == GameMode.NORMAL) {
            for (RuslottoCoupon coupon : tickets) {
                price += coupon.getPrice();
            }
        } else if (gameMode == GameMode.SET) {
            // SET ignores the list and the count: betCost 100 always gives 500.
            price = betCost * 5;
        } else {
            price = ticketsCount * betCost;
        }
        return price;
    }

    public List<RuslottoCoupon> getRuslottoCoupons() {
        return tickets;
    }

    /**
     * Stores the given list itself, so later changes to it by the caller show up in price and
     * JSON.
     */
    public void setRuslottoCoupons(List<RuslottoCoupon> tickets) {
        this.tickets = tickets;
    }

    @Override
    public List<? extends BaseCoupon> getCoupons() {
        return tickets;
    }

    @Override
    public int getCouponsCount() {
        return tickets.size();
    }

    /**
     * MANUAL counts the checked coupons; every other mode returns ticketsCount.
     */
    @Override
    public int getBetSize() {
        int ans = 0;
        if (gameMode == GameMode.MANUAL) {
            for (RuslottoCoupon tmpCoupon : tickets) {
                if (tmpCoupon.isChecked()) {
                    ans++;
                }
            }
        } else {
            ans = ticketsCount;
        }
        return ans;
    }

    /**
     * Only NORMAL adds a "tickets" array and only MULTI adds "ticketsCount"; any other mode sends
     * just "gameMode".
     */
    @Override
    public String toJSON() throws JSONException {
        JSONObject ans = new JSONObject();

        ans.put("gameMode", gameMode.getModeName());
        // если обычный режим игры
        if (gameMode == GameMode.NORMAL) {
            JSONArray ticketsJson = new JSONArray();
            // бежим по всем купонам
            for (RuslottoCoupon tmpCoupon : tickets) {
                // если чекнут
                if (tmpCoupon.isChecked()) {
                    ticketsJson.put(tmpCoupon.toJSON());
                }
            }
            ans.put("tickets", ticketsJson);
        } else if (gameMode == GameMode.MULTI) {
            ans.put("ticketsCount", ticketsCount);
        }
        return ans.toString();
    }

}
