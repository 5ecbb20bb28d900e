package ru.evtetra.mobile.objects;

import org.json.JSONException;

import java.io.Serializable;
import java.util.List;

import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;

/**
 * A bet of the older version: its game, mode and price of one bet, the number of draws it plays,
 * and the three label/value pairs that the payment screen shows for it.
 */
public abstract class Bet implements Serializable, Valuable {
    public final GameType gameType;
    public GameMode gameMode;
    public final String gameId;
    public final int betCost;
    public int drawingsCount = 1;
    public String giftReceiverPhone, giftReceiverEmail, giftReceiverMessage;
    public String label1, label2, label3;
    public String display1, display2, display3;

    protected Bet(GameType gameType, GameMode gameMode, String gameId, int betCost) {
        this.gameType = gameType;
        this.gameMode = gameMode;
        this.gameId = gameId;
        this.betCost = betCost;
    }

    public abstract List<? extends BaseCoupon> getCoupons();

    public abstract String toJSON() throws JSONException;

    public int getCouponsCount() {
        List<? extends BaseCoupon> coupons = getCoupons();
        return coupons == null ? 0 : coupons.size();
    }

    public int getBetSize() {
        return getCouponsCount();
    }

    public int getBetCost() {
        return betCost;
    }

    public int getDrawingsCount() {
        return drawingsCount;
    }

    public void setDrawingsCount(int drawingsCount) {
        this.drawingsCount = drawingsCount;
    }

    /** The key of the game in a purchase: its name. */
    public String getBuyKey() {
        return gameType.getName();
    }

    /** A bet is bought on its own; the cart's bet says CART. */
    public String getOrderType() {
        return "BET";
    }

    public void setDisplay1(int value) {
        display1 = String.valueOf(value);
    }

    public void setDisplay2(int value) {
        display2 = String.valueOf(value);
    }

    public void setDisplay3(int value) {
        display3 = String.valueOf(value);
    }
}
