/*
 * Builds the bet request for the Pobeda family of momentary games. The constructors pass the game
 * type, mode, cost and ticket count to MomentaryBet, and toJSON writes a request body whose shape
 * depends on the game type.
 */
package ru.evtetra.mobile.objects;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.activities.PobedaSelectionActivity;
import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;

/**
 * Команды ставок для ПОБЕДЫ и Побелочки
 */
public class PobedaBet extends MomentaryBet {

    /**
     * Per-type ticket counts given to the second constructor; null when the first constructor is
     * used.
     */
    private HashMap<PobedaSelectionActivity.TochnoType, Integer> tochnoTypesCounts;
    /**
     * Создает ставку по заданным параметрам
     *
     * @param gameType     - тип игры
     * @param gameMode     - режим игры
     * @param betCost      - размер цены ставки, сумма ставки
     * @param ticketsCount - количество ставок
     */
    public PobedaBet(GameType gameType, GameMode gameMode, String draw, int betCost, int ticketsCount) {
        super(gameType, null, gameMode, null, betCost, ticketsCount);
    }

    public PobedaBet(GameType gameType, GameMode gameMode, String draw, int betCost, HashMap<PobedaSelectionActivity.TochnoType, Integer> tochnoTypesCounts, int totalCount) {
        super(gameType, null, gameMode, null, betCost, totalCount);
        this.tochnoTypesCounts = tochnoTypesCounts;
    }

    /**
     * @return Возвращает сформированную ставку
     * @throws JSONException
     */
    @Override
    public String toJSON() throws JSONException {
        JSONObject pobelochka, ticketsObject;
        JSONObject root = new JSONObject();
        // Pobelochka games nest an empty object under "POBELOCHKA" inside "tickets", which gives
        // {"tickets":{"POBELOCHKA":{}}}.
        if (gameType.isPobelochka()) {
            pobelochka = new JSONObject();
            ticketsObject = new JSONObject();
            pobelochka.put("POBELOCHKA", ticketsObject);
            root.put("tickets", pobelochka);
        } else if (gameType == GameType.TOCHNO) {
            int plainType, tankType, smallType;
            if (tochnoTypesCounts == null) {
                plainType = (int) Math.ceil((double) ticketCount / 3);
                tankType = (int) Math.ceil((double) (ticketCount - plainType) / 2);
                smallType = ticketCount - plainType - tankType;
            }

            pobelochka = new JSONObject();
            ticketsObject = new JSONObject();
            root.put("tickets", pobelochka);
        } else {
            // Every other game type sends {"tickets":{}}.
            ticketsObject = new JSONObject();
            root.put("tickets", ticketsObject);
        }
        return root.toString();
    }

}
