package ru.evtetra.mobile.objects.Top3Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.objects.TicketCombination;
import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;

/**
 * Top-3 bet: manual coupons of six fields, each field a mode and three digits; or, in multi mode,
 * a count of coupons with a multiplier and one mode for all.
 */
public class Top3Bet extends Bet implements Serializable {
    public final List<Top3Coupon> coupons = new LinkedList<>();
    public int couponsCount = 1;
    public int multiplier = 1;
    public Top3Mode multiMode = Top3Mode.AUTO;

    public Top3Bet(GameType gameType, GameMode gameMode, int betCost) {
        super(gameType, gameMode, null, betCost);
    }

    public Top3Coupon createCoupon() {
        return new Top3Coupon(this);
    }

    /**
     * Each coupon is checked against the limit on its own, at the new draws and multiplier.
     */
    public boolean isBelowLimit(int limit, int newDrawsCount, int newMultiplier) {
        for (Top3Coupon c : coupons) {
            if (c.getPrice() * newDrawsCount * newMultiplier > limit) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<Top3Coupon> getCoupons() {
        return coupons;
    }

    @Override
    public int getPrice() {
        int price = 0;
        if (gameMode == GameMode.MANUAL) {
            for (Top3Coupon c : coupons) {
                price += c.getPrice();
            }
        } else {
            price = couponsCount * multiplier * betCost;
        }
        return price * drawingsCount;
    }

    @Override
    public int getBetSize() {
        if (gameMode != GameMode.MANUAL) {
            return couponsCount;
        }
        int count = 0;
        for (Top3Coupon c : coupons) {
            for (Top3Field f : c.getFields()) {
                if (f.isFilled()) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    @Override
    public String toJSON() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("gameType", gameMode.getModeName());
        o.put("drawingsCount", drawingsCount);
        if (gameMode == GameMode.MANUAL) {
            JSONArray a = new JSONArray();
            for (Top3Coupon c : coupons) {
                for (Top3Field f : c.getFields()) {
                    JSONObject jf = f.toJSON(drawingsCount);
                    if (jf != null) a.put(jf);
                }
            }
            o.put("coupons", a);
        } else {
            o.put("couponsCount", couponsCount);
            o.put("multiplier", multiplier);
            o.put("mode", multiMode.getMode());
        }
        return o.toString();
    }

    /**
     * One coupon filled from the ticket's combinations by their 1-based index; a digit 0 on the
     * ticket is the 10 that a field keeps (see Top3Field.toJSON), the extra is the mode code.
     */
    public static Top3Bet fromTicket(Ticket ticket, GameInfo gameInfo) {
        if (ticket == null)
            return null;
        Top3Bet bet = new Top3Bet(gameInfo.getType(), GameMode.MANUAL, gameInfo.getBetCost());
        Top3Coupon coupon = bet.createCoupon();
        bet.coupons.add(coupon);
        for (TicketCombination combination : ticket.getData().getTicketCombinationList()) {
            Top3Field field = coupon.getFields().get(combination.getIndex() - 1);
            int[] numbers = combination.getNumbers();
            for (int i = 0; i < field.combination.length && numbers != null && i < numbers.length; i++) {
                field.combination[i] = numbers[i] == 0 ? 10 : numbers[i];
            }
            field.mode = Top3Mode.getByIndex(combination.getExtra());
        }
        return bet;
    }
}
