/*
 * Holds the outcome of a promocode purchase read from a JSON reply: a status string, an optional
 * ticket id and an error text. Server error keys are turned into Russian messages through a lookup
 * table that is filled once when the class loads. parse is the only code here that fills the
 * fields.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PromocodeResult implements Serializable {
    public static final String STATUS_OK = "ok";
    /**
     * Maps server error keys to the messages shown to the user. A key that is not in the table
     * gives null from get, so error is then null as well.
     */
    private static HashMap<String, String> errorsMap = new HashMap();

    static {
        errorsMap.put("no.bets.parsed", "Не передано ни одной ставки.");
        errorsMap.put("bets.count.more.than.one", "Попытка оплатить более одной ставки.");
        errorsMap.put("promocode.purchase.error.error", "Общая неизвестная ошибка.");
        errorsMap.put("promocode.purchase.error.no_code", "Промокод не передан.");
        errorsMap.put("promocode.purchase.error.not_found", "Переданный промокод не существует.");
        errorsMap.put("promocode.purchase.error.wrong_sum", "Промокод выписан на сумму, отличную от стоимости ставки.");
        errorsMap.put("promocode.purchase.error.used", "Промокод уже использован.");
        errorsMap.put("promocode.purchase.error.blocked", "Покупка с помощью промокодов недоступна.");
        errorsMap.put("promocode.purchase.error.day_limit_exceeded", "На сегодня покупка с помощью промокодов более не доступна.");
        errorsMap.put("promocode.purchase.error.expired", "Срок действия промокода истек.");
    }

    public String error;
    public String status;
    public int ticketId;

    /**
     * Returns null if "status" is missing or any read field has the wrong type. ticketId stays 0
     * when the key is absent or null, and error stays null in the same case.
     */
    public static PromocodeResult parse(JSONObject jTicket) {
        PromocodeResult ans = new PromocodeResult();
        try {
            ans.status = jTicket.getString("status");
            if (!jTicket.isNull("ticketId")) {
                ans.ticketId = jTicket.getInt("ticketId");
            }
            if (!jTicket.isNull("error")) {
                ans.error = errorsMap.get(jTicket.getString("error"));
            }
            return ans;
        } catch (JSONException e) {
            return null;
        }
    }
}
