/*
 * Describes one ticket check for a game and draw, either by ticket number or by a chosen
 * combination, and turns it into a JSON request body. Instances come from the static factories,
 * which set game type, mode and draw; comboTop3 and comboRapido build on comboSimple and then add
 * their own field. toJSON reads mode to choose between the number and the combination branch, and
 * reads gameType to decide whether the TOP3 mode or the RAPIDO extra combination is added.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.stuff.GameType;

public class TicketTester implements Serializable {

    /**
     * Each constant carries the string that toJSON sends as the "mode" value.
     */
    public enum TicketTestMode implements Serializable {
        NUMBER("ticket_number"), COMBO("combination");

        String mode;

        TicketTestMode(String mode) { this.mode =mode; }

        public String getMode() {
            return this.mode;
        }
    }

    private TicketTestMode mode;

    public int getDraw() {
        return draw;
    }

    public TicketTestMode getMode() {
        return mode;
    }

    private int draw;

    private String number;

    private GameType gameType;

    private int[] combination;

    /**
     * Set only by comboTop3; other testers keep 0, and toJSON sends it only for TOP3.
     */
    private int top3Mode;

    private int[] extraCombination;

    private TicketTester(){}

    public GameType getGameType() {
        return gameType;
    }

    public int[] getCombination() {
        return combination;
    }

    public int getTop3Mode() {
        return top3Mode;
    }

    public int[] getExtraCombination() {
        return extraCombination;
    }

    public String getNumber() {
        return number;
    }

    public boolean isByNumber() {
        return mode == TicketTestMode.NUMBER ;
    }

    public static TicketTester comboSimple(GameType gameType, int draw, int[] combination) {
        TicketTester res = new TicketTester();
        res.gameType = gameType;
        res.mode = TicketTestMode.COMBO;
        res.draw = draw;
        res.combination = combination;
        return res;
    }

    public static TicketTester comboTop3(GameType gameType, int draw, int[] combination, int top3Mode) {
        // Unfilled slots stay -1, which toJSON writes as null, so combination may hold at most
        // three values; a 10 is stored as 0. Example: {10, 4} becomes {0, 4, -1} and is sent as
        // [0, 4, null].
        int[] top3Comb = new int[]{-1, -1, -1};
        for (int i = 0; i < combination.length; ++i) {
            if (combination[i] == 10) top3Comb[i] = 0;
            else top3Comb[i] = combination[i];
        }
        TicketTester res = comboSimple(gameType, draw, top3Comb);
        res.top3Mode = top3Mode;
        return res;
    }

    /**
     * The combination is stored as given, unlike in comboTop3; toJSON reads extraCombination for
     * RAPIDO, so RAPIDO testers need this factory.
     */
    public static TicketTester comboRapido(GameType gameType, int draw, int[] combination, int extraCombination[]) {
        TicketTester res =  comboSimple(gameType, draw, combination);
        res.extraCombination = extraCombination;
        return res;
    }


    public static TicketTester numberSimple(GameType gameType, int draw, String number) {
        TicketTester res = new TicketTester();
        res.gameType = gameType;
        res.mode = TicketTestMode.NUMBER;
        res.draw = draw;
        res.number = number;
        return res;
    }

    /**
     * Always writes mode and drawing; number mode wraps the single ticket number in a one-element
     * array, and combo mode sends combination with negative values as null.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject dataObject = new JSONObject();
        dataObject.put("mode", this.mode.getMode());
        dataObject.put("drawing", this.draw);

        if (this.mode == TicketTestMode.NUMBER) {
            JSONArray array = new JSONArray();
            array.put(String.valueOf(this.number));
            dataObject.put("ticketNumber", array);
        } else {
            JSONArray combinationArray = new JSONArray();
            for (int aCombination : this.combination) combinationArray.put(aCombination >= 0 ? Integer.valueOf(aCombination) : null);
            dataObject.put("combination", combinationArray);
            if (gameType == GameType.TOP3) dataObject.put("top3GameMode", top3Mode);
            if  (gameType == GameType.RAPIDO) {
                JSONArray extraArray = new JSONArray();
                for (int anExtraCombination : this.extraCombination) extraArray.put(anExtraCombination);
                dataObject.put("extraCombination", extraArray);
            }
        }
        return dataObject;
    }
}
