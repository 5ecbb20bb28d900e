/*
 * Holds one instant-lottery ticket outcome received from the server and prepares it for display.
 * parseFromJSON is the entry point: it fills the fields from a response object, and callers then
 * read them through getters. initRes later derives three display resource ids from prize and the
 * game type, so it must run after prize is set by parsing, by setPrize or by init. init loads
 * fixed sample values without any parsing, and most fields have no setter, so only parseFromJSON
 * writes them.
 */
package ru.evtetra.mobile.objects;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.stuff.GameType;

/**
 * Сущность, которая является мгновенным результатом для игровых лотерей
 */
public class MomentaryResult implements Serializable {
    private int ticketId;
    private int nextTicketId;
    private int ticketsCount;
    private String nextBarcode;
    private int prize;
    private int actualPrize;
    private String letter;
    private int multiplier;
    /**
     * Filled from "prizes" or from "symbols"; "symbols" is parsed later, so when both are present
     * it replaces the "prizes" values.
     */
    private int[] numbers;
    private String nextTicketType;
    private int position;
    /**
     * Filled from the JSON key "state", while the field named state comes from "fields".
     */
    private int[] thimblesState;
    private int myMark;
    private int enemyMark;
    private int record;
    private int shortResult;
    private int arbitrary;

    /**
     * Created anew on every initRes call for the two game types it handles.
     */
    private Random random;

    /**
     * Values of the "fields" array, sized to its length; null when the key is absent.
     */
    private int[] state;
    /**
     * Three string resource ids picked by initRes; stays null until initRes handles one of its two
     * game types.
     */
    private int[] res;

    /**
     * Built from "letters", each item taking the entry's "value" and "count"; null when the key is
     * absent.
     */
    private ArrayList<AbcdeLetterItem> lettersItems;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public int[] getNumbers() {
        return numbers;
    }

    public void setNumbers(int[] numbers) {
        this.numbers = numbers;
    }

    public String getNextTicketType() {
        return nextTicketType;
    }

    public int getActualPrize() {
        return actualPrize;
    }

    /**
     * Sets fixed sample values and leaves ticket ids and the other fields untouched; the positive
     * prize makes a following initRes pick a winning combination.
     */
    public void init() {
        this.prize = 100;
        this.numbers = new int[]{300, 300, 300};
        this.letter = "С";
    }

    public int[] getThimblesState() {
        return thimblesState;
    }

    public int getPosition() {
        return position;
    }


    public int getMyMark() {
        return myMark;
    }

    public int getEnemyMark() {
        return enemyMark;
    }

    /**
     * A win (prize above zero) puts the same resource id in all three slots. A loss (prize zero)
     * draws the three slots independently and redraws while all three match, so a loss never shows
     * three of a kind. A negative prize leaves res as three zeros, and any other game type leaves
     * res unchanged.
     */
    public void initRes(GameType type) {
        switch (type) {
            case SPORT_BEZ_GRANIC:
                int s[] = {R.string.cms_sportbezgranits_symbol_flag, R.string.cms_sportbezgranits_symbol_glove,
                        R.string.cms_sportbezgranits_symbol_hat, R.string.cms_sportbezgranits_symbol_mask,
                        R.string.cms_sportbezgranits_symbol_shoe, R.string.cms_sportbezgranits_symbol_snowflake,
                        R.string.cms_sportbezgranits_symbol_star};
                int i1;
                int i2;
                int i3;

                res = new int[3];
                random = new Random();
                // One random symbol is repeated in every slot, so index 4 gives the shoe id three
                // times.
                if (prize > 0) {
                    i1 = random.nextInt(s.length);
                    for (int i = 0; i < 3; i++) {
                        res[i] = s[i1];
                    }
                } else if (prize == 0) {
                    // Indices 2, 2, 2 are rejected and redrawn, while 2, 2, 5 are kept, so two
                    // equal slots are allowed.
                    do {
                        i1 = random.nextInt(s.length);
                        i2 = random.nextInt(s.length);
                        i3 = random.nextInt(s.length);
                        res[0] = s[i1];
                        res[1] = s[i2];
                        res[2] = s[i3];

                    } while (i1 == i2 && i1 == i3);
                }
                break;
            case SPORT_SEASON:
                int c[] = {R.string.cms_sportseason_fishka_lose, R.string.cms_sportseason_fishka_win};
                int c1;
                int c2;
                int c3;

                res = new int[3];
                random = new Random();
                // A win is always three win chips, with no random draw.
                if (prize > 0) {
                    for (int i = 0; i < 3; i++) {
                        res[i] = c[1];
                    }
                } else if (prize == 0) {
                    // Each slot draws 0 for the lose chip or 1 for the win chip. The draws 0,0,0
                    // and 1,1,1 are redrawn, so a loss always mixes both chips.
                    do {
                        c1 = random.nextInt(2);
                        c2 = random.nextInt(2);
                        c3 = random.nextInt(2);
                        res[0] = c[c1];
                        res[1] = c[c2];
                        res[2] = c[c3];

                    } while (c1 == c2 && c1 == c3);
                }

                break;
            default:
                break;
        }
    }

    public int getPrize() {
        return prize;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }

    public int getTicketId() {
        return ticketId;
    }

    public int getNextTicketId() {
        return nextTicketId;
    }

    public String getNextBarcode() {
        return nextBarcode;
    }

    public int getTicketsCount() {
        return ticketsCount;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public int getRecord() {
        return record;
    }

    public int getShortResult() {
        return shortResult;
    }

    public int getArbitrary() {
        return arbitrary;
    }

    public int[] getState() {
        return state;
    }

    public int[] getRes() {
        return res;
    }

    public ArrayList<AbcdeLetterItem> getLettersItems() {
        return lettersItems;
    }

    /**
     * Only "prize" and "ticketId" are required. Every other key is read only when it is present
     * and not JSON null, so an absent key leaves its field at 0 or null. Any JSONException is
     * logged and makes the whole result null, whether it comes from a missing required key, a
     * wrong type or a bad nested entry, so callers must check for null.
     */
    public static MomentaryResult parseFromJSON(JSONObject jsonObject) {
        MomentaryResult result = new MomentaryResult();
        try {
            result.prize = jsonObject.getInt("prize");
            if (!jsonObject.isNull("actualPrize"))
                result.actualPrize = jsonObject.getInt("actualPrize");
            result.ticketId = jsonObject.getInt("ticketId");
            if (!jsonObject.isNull("position"))
                result.position = jsonObject.getInt("position");
            if (!jsonObject.isNull("state")) {
                JSONArray phishkiP = jsonObject.getJSONArray("state");
                // The array is sized three, so a shorter JSON list leaves the remaining slots at
                // zero.
                result.thimblesState = new int[3];
                for (int i = 0; i < phishkiP.length(); i++) {
                    result.thimblesState[i] = phishkiP.getInt(i);
                }
            }
            if (!jsonObject.isNull("nextTicketId")) {
                result.nextTicketId = jsonObject.getInt("nextTicketId");
            }
            if (!jsonObject.isNull("barCode")) {
                result.nextBarcode = jsonObject.getString("barCode");
            }
            if (!jsonObject.isNull("multiplier")) {
                result.multiplier = jsonObject.getInt("multiplier");
            }
            if (!jsonObject.isNull("ticketsCount")) {
                result.ticketsCount = jsonObject.getInt("ticketsCount");
            }
            if (!jsonObject.isNull("nextTicketType")) {
                result.nextTicketType = jsonObject.getString("nextTicketType");
            }
            // Each value inside "additionalInfo" is optional on its own and stays 0 when absent.
            if (!jsonObject.isNull("additionalInfo")) {
                JSONObject partObject = jsonObject.getJSONObject("additionalInfo");
                if (partObject != null) {
                    if (!partObject.isNull("record")) {
                        result.record = partObject.getInt("record");
                    }
                    if (!partObject.isNull("arbitrary")) {
                        result.arbitrary = partObject.getInt("arbitrary");
                    }
                    if (!partObject.isNull("shortResult")) {
                        result.shortResult = partObject.getInt("shortResult");
                    }
                }
            }
            if (!jsonObject.isNull("fields")) {
                JSONArray fields = jsonObject.getJSONArray("fields");
                result.state = new int[fields.length()];
                for (int i = 0; i < fields.length(); i++) {
                    result.state[i] = fields.getInt(i);
                }
            }
            if (!jsonObject.isNull("prizes")) {
                JSONArray prizes = jsonObject.getJSONArray("prizes");
                result.numbers = new int[prizes.length()];
                for (int i = 0; i < prizes.length(); i++) {
                    result.numbers[i] = prizes.getInt(i);
                }
            }
            if (!jsonObject.isNull("letter")) {
                result.letter = jsonObject.getString("letter");
            }
            if (!jsonObject.isNull("letters")) {
                result.lettersItems = new ArrayList<AbcdeLetterItem>();
                JSONArray letters = jsonObject.getJSONArray("letters");
                for (int i = 0; i < letters.length(); i++) {
                    JSONObject symbol = letters.getJSONObject(i);
                    // Both "count" and "value" are required in each letter entry; a missing one
                    // fails the whole parse.
                    int count = symbol.getInt("count");
                    String value = symbol.getString("value");
                    result.lettersItems.add(new AbcdeLetterItem(value, count));
                }
            }
            if (!jsonObject.isNull("symbols")) {
                JSONArray symbols = jsonObject.getJSONArray("symbols");
                result.numbers = new int[symbols.length()];
                for (int i = 0; i < symbols.length(); i++) {
                    // Each symbol name maps to a fixed integer; a name not listed leaves its slot
                    // at 0.
                    if (symbols.getString(i).equals("PRESENT")) {
                        result.numbers[i] = 3000000;
                    } else if (symbols.getString(i).equals("GLOVES")) {
                        result.numbers[i] = 2000;
                    } else if (symbols.getString(i).equals("MEDAL")) {
                        result.numbers[i] = 100000;
                    } else if (symbols.getString(i).equals("FLAG")) {
                        result.numbers[i] = 100;
                    }
                }
            }
            // enemyMark is read only when myMark is present, and then it is required; without it
            // the parse fails and null is returned.
            if (!jsonObject.isNull("myMark")) {
                result.myMark = jsonObject.getInt("myMark");
                result.enemyMark = jsonObject.getInt("enemyMark");
            }

        } catch (JSONException jsonE) {
            Log.e("ru.evtetra.mobile.objects.MomentaryResult", Log.getStackTraceString(jsonE));
            result = null;
        }
        return result;
    }
}
