package ru.evtetra.mobile.objects;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;

/**
 * Объект, описывающий ставку для монолотереи
 */
public class MonolotteryBet extends Bet {


    protected int ticketCount;
    private int draw_Num;
    private String prizeName;
    private String date;

    /**
     * Создает ставку по заданным параметрам
     *
     * @param gameType - тип игры
     * @param gameMode - игровой режим
     * @param couponPrice - цена одного билета
     * @param couponsCount - размер ставки в билетах
     * @param draw_Num - тираж
     * @param prizeName - название приза
     * @param date - дата
     */
    public MonolotteryBet(GameType gameType, GameMode gameMode, int couponPrice, int couponsCount, int draw_Num, String prizeName, String date) {
        // No coupon list is passed up, and getCoupons returns null for this bet.
        super(gameType, gameMode, null, couponPrice);
        this.ticketCount = couponsCount;
        this.draw_Num = draw_Num;
        this.prizeName = prizeName;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public int getDraw_Num() {
        return draw_Num;
    }

    public String getPrizeName() {
        return prizeName;
    }

    /**
     * @return Сумма ставки с учетом количества билетов
     */
    @Override
    public int getPrice() {
        // Price of one ticket times the ticket count, for example 100 × 3 = 300.
        return betCost * ticketCount;
    }

    /**
     * @return билеты игры в формате JSON
     * @throws JSONException
     */
    @Override
    public String toJSON() throws JSONException {
        JSONObject root = new JSONObject();
        JSONObject ticketsObject = new JSONObject();

        // The ticket count is keyed by draw number. Draw 1234 with 3 tickets gives
        // {"tickets":{"1234":3}}.
        ticketsObject.put(String.valueOf(draw_Num), ticketCount);
        root.put("tickets", ticketsObject);

        return root.toString();
    }

    @Override
    public List<? extends BaseCoupon> getCoupons() {
        return null;
    }

    @Override
    public int getCouponsCount() {
        return ticketCount;
    }

    /**
     * Bet size is counted in tickets, the same as getCouponsCount.
     */
    @Override
    public int getBetSize() {
        return ticketCount;
    }
}
