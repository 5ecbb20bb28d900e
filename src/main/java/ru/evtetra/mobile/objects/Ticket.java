/*
 * Models one lottery ticket parsed from server JSON and works out its display state. parseFromJSON
 * first fills id, date and game through parseFromJSONBase, then adds the optional gift, data, draw
 * and prize fields, and discards the whole ticket if any of them fails to parse.
 * parseArrayFromJSON drops such failed tickets from its list. parseCountsFromJson builds
 * placeholder tickets instead, each carrying only a game code and a design id. getTicketState
 * combines gift ownership, prize, game type, the ticket's own draw and an upcoming draw to pick a
 * TicketState, and equality and hashing use only the id.
 */
package ru.evtetra.mobile.objects;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.cms.json.MonoCategory;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.utils.DateParser;

public class Ticket implements Serializable {

    private static final String TAG = "stolotoru.Ticket";
    private int id;

    private Gift gift;
    private GiftFrom giftFrom;
    /**
     * Amount won as a double; getIntPrize truncates it, and the state logic looks only at that
     * truncated value.
     */
    private double prize;

    private String number;
    private String game;
    private Date date;
    private DrawInfo drawInfo;
    private boolean prizePaid;
    /**
     * Added to the draw number in getTicketState to find the last draw the ticket still covers.
     */
    private int gameCount;
    private int uniqueID;

    private double totalPrice;
    private List<MonoCategory> monoPrizes;


    public void setPrizes(List<DrawPrize> prizes) {
        this.prizes = prizes;
    }

    private List<DrawPrize> prizes;

    private TicketData data;

    public static final int INVALID_TICKET_ID = -1;

    public Ticket() {
    }

    /**
     * Assigns each field from source, so the copy shares the same Gift, TicketData, DrawInfo, Date
     * and list objects; changing one of those through either ticket is visible through the other.
     */
    Ticket(Ticket source) {
        this.id = source.id;
        this.gift = source.gift;
        this.giftFrom = source.giftFrom;
        this.prize = source.prize;
        this.data = source.data;
        this.number = source.number;
        this.game = source.game;
        this.date = source.date;
        this.drawInfo = source.drawInfo;
        this.prizePaid = source.prizePaid;
        this.gameCount = source.gameCount;
        this.uniqueID = source.uniqueID;
        this.totalPrice = source.totalPrice;
        this.prizes = source.prizes;
        this.monoPrizes = source.monoPrizes;
    }

    /**
     * Placeholder built by parseCountsFromJson: only the game code and a TicketData whose Extra
     * holds the design id are set. The id stays 0, so all such placeholders compare equal under
     * equals.
     */
    Ticket(String gameCode, String designId) {
        game = gameCode;
        data = new TicketData(designId);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Gift getGift() {
        return gift;
    }

    void setGift(Gift gift) {
        this.gift = gift;
    }

    public void setGiftFrom(GiftFrom giftFrom) {
        this.giftFrom = giftFrom;
    }

    public GiftFrom getGiftFrom() {
        return giftFrom;
    }

    public double getPrize() {
        return prize;
    }

    /**
     * Casts toward zero, so a prize of 0.99 becomes 0 and is treated as no prize in
     * getTicketState.
     */
    public int getIntPrize() {
        return (int) prize;
    }

    public void setPrize(double prize) {
        this.prize = prize;
    }

    public TicketData getData() {
        return data;
    }

    public void setData(TicketData data) {
        this.data = data;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public DrawInfo getDrawInfo() {
        return drawInfo;
    }

    public void setDrawInfo(DrawInfo drawInfo) {
        this.drawInfo = drawInfo;
    }

    public boolean isPrizePaid() {
        return prizePaid;
    }

    public void setPrizePaid(boolean prizePaid) {
        this.prizePaid = prizePaid;
    }

    public int getGameCount() {
        return gameCount;
    }

    public void setGameCount(int gameCount) {
        this.gameCount = gameCount;
    }

    public int getUniqueID() {
        return uniqueID;
    }

    void setUniqueID(int uniqueID) {
        this.uniqueID = uniqueID;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double price) {
        this.totalPrice = price;
    }

    public List<DrawPrize> getPrizes() {
        return prizes;
    }

    /**
     * The id is required: a missing or non-integer id throws JSONException, and the method logs it
     * and returns null. Date and game are optional and stay null when absent or JSON null.
     */
    private static Ticket parseFromJSONBase(JSONObject tobject) {
        Ticket ticket = new Ticket();
        try {
            ticket.setId(tobject.getInt("id"));

            if (!tobject.isNull("date")) {
                String jdate = tobject.getString("date");
                ticket.setDate(DateParser.getDate(jdate));
            }

            if (!tobject.isNull("game")) {
                ticket.setGame(tobject.getString("game"));
            }

        } catch (JSONException e) {
            ticket = null;
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (IllegalArgumentException e) {
            ticket = null;
            Log.e(TAG, Log.getStackTraceString(e));
        }

        return ticket;
    }

    /**
     * Returns null at once if the base fields failed. Every further key is optional, but a key
     * that is present with the wrong type, for example a non-numeric "prize", makes the whole
     * ticket null rather than just leaving that field unset.
     */
    public static Ticket parseFromJSON(JSONObject tobject) {
        Ticket ticket = parseFromJSONBase(tobject);

        if (ticket != null) {
            try {
                if (!tobject.isNull("gift")) {
                    ticket.setGift(Gift.parseFromJSON(tobject.getJSONObject("gift")));
                }

                if (!tobject.isNull("giftFrom")) {
                    ticket.setGiftFrom(GiftFrom.parseFromJSON(tobject.getJSONObject("giftFrom")));
                }

                if (!tobject.isNull("data")) {
                    ticket.setData(TicketData.parseFromJSON(tobject.getJSONObject("data")));
                }

                if (!tobject.isNull("drawInfo")) {
                    ticket.setDrawInfo(DrawInfo.parseFromJSON(tobject.getJSONObject("drawInfo")));
                }

                if (!tobject.isNull("prizes")) {
                    ticket.setPrizes(DrawPrize.parseListFromJSON(tobject.getJSONArray("prizes")));
                }

                if (!tobject.isNull("prize")) {
                    ticket.setPrize(tobject.getDouble("prize"));
                }

                if (!tobject.isNull("number")) {
                    ticket.setNumber(tobject.getString("number"));
                }

                if (!tobject.isNull("prizePaid")) {
                    ticket.setPrizePaid(tobject.getBoolean("prizePaid"));
                }

                if (!tobject.isNull("gameCount")) {
                    ticket.setGameCount(tobject.getInt("gameCount"));
                }

                if (!tobject.isNull("uniqueId")) {
                    ticket.setUniqueID(tobject.getInt("uniqueId"));
                }

                if (!tobject.isNull("totalPrice")) {
                    ticket.setTotalPrice(tobject.getDouble("totalPrice"));
                }

                if (!tobject.isNull("monoPrizes")) {
                    ticket.setMonoPrizes(MonoCategory.parseArrayJSON(tobject.getJSONArray("monoPrizes")));
                }

            } catch (JSONException e) {
                ticket = null;
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (IllegalArgumentException e) {
                ticket = null;
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        return ticket;
    }

    /**
     * Checks in order: a gift for another phone number, then any whole prize (PAID or WON by
     * prizePaid), then rules for each game type. When a gift is set it reads a stored
     * "UserAuthData" object, and non-instant games read drawInfo. A null futureDrawInfo gives LOST
     * for draw games other than VSEPOSTO.
     */
    public TicketState getTicketState(Context context, DrawInfo futureDrawInfo) {
        TicketState stateTicket;

        if (getGift() != null) {
            UserAuthData auth = (UserAuthData) LocalPersistence.readObjectFromFile(context,
                    "UserAuthData");
            String mobile = auth.getMobile();
            // When the logged-in mobile differs from the gift's mobile, GIFTED is returned before
            // the prize is looked at.
            if (!mobile.equals(getGift().getMobile()))
                return TicketState.GIFTED;
        }

        if (getIntPrize() > 0) {
            stateTicket = isPrizePaid() ? TicketState.PAID : TicketState.WON;

        } else {
            if (GameType.getGameType(this).isInstant()) {

                // Sapper-series instant ticket with prize 0: any state entry equal to -1 returns
                // WAITING before the history check. For example, state [0, -1, 2] gives WAITING.
                if(GameType.getGameType(this).isSapperSeries() && getPrize() == 0 && data.getState() != null){
                    for (int i = 0; i < data.getState().length; i++) {
                        if(data.getState()[i] == -1){
                            return TicketState.WAITING;
                        }
                    }
                }
                // TicketData sets the history list only when the JSON history array is non-empty,
                // so no recorded history means WAITING and any recorded history means LOST.
                stateTicket = data.getTicketHistoryList() != null ? TicketState.LOST : TicketState.WAITING;

            } else if (GameType.getGameType(this).equals(GameType.VSEPOSTO)) {
                // VSEPOSTO: a known win combination with no prize means LOST; otherwise the ticket
                // is WAITING until the draw date and PLAYING after it.
                stateTicket = (drawInfo.getWinCombination() != null ? TicketState.LOST :
                        System.currentTimeMillis() < drawInfo.getDate().getTime() ?
                                TicketState.WAITING : TicketState.PLAYING);
            } else {
                // The ticket covers draws from drawInfo.getNumber() up to that number plus
                // gameCount. With own draw 100, gameCount 5 and upcoming draw 103, 105 >= 103
                // keeps it in range; with upcoming draw 106 it is LOST.
                if (futureDrawInfo != null && (drawInfo.getNumber() + gameCount >= futureDrawInfo.getNumber())) {
                    // Within range it is PLAYING only once the upcoming draw's date has passed and
                    // its own draw is not later than the upcoming one. With own draw 104 and
                    // upcoming 103 it stays WAITING.
                    if (System.currentTimeMillis() > futureDrawInfo.getDate().getTime() && drawInfo.getNumber()
                            <= futureDrawInfo.getNumber()) {
                        stateTicket = TicketState.PLAYING;
                    } else {
                        stateTicket = TicketState.WAITING;
                    }
                } else {
                    stateTicket = TicketState.LOST;
                }
            }
        }

        return stateTicket;
    }

    /**
     * Tickets that fail to parse are skipped, so the result can be shorter than jarr. An element
     * that is not an object still throws JSONException out of this method.
     */
    public static List<Ticket> parseArrayFromJSON(JSONArray jarr) throws JSONException {

        List<Ticket> tickets = new ArrayList<Ticket>();
        for (int i = 0; i < jarr.length(); i++) {
            JSONObject o = jarr.getJSONObject(i);
            Ticket ticket = Ticket.parseFromJSON(o);
            if (ticket != null) {
                tickets.add(ticket);
            }

        }

        return tickets;
    }

    /**
     * Expects {"items": {game: {design: count}}} and expands each count into that many placeholder
     * tickets. For example, {"items": {"X": {"empty": 2, "d1": 1}}}, with X a known game, gives
     * one list of three tickets with design ids null, null and "d1". Unknown game names and
     * non-object values are skipped. Returns null when "items" is absent or no game produces a
     * list.
     */
    public static Map<GameType, List<Ticket>> parseCountsFromJson(JSONObject json)
            throws JSONException {
        List<Ticket> tickets;

        JSONObject itemsObject = json.optJSONObject("items");
        if (itemsObject != null) {
            Map<GameType, List<Ticket>> resultList = new HashMap<>();
            Iterator<String> keyIterator = itemsObject.keys();

            while (keyIterator != null && keyIterator.hasNext()) {
                String gameStringName = keyIterator.next();
                GameType ticketGameType = GameType.getGameType(gameStringName);

                if (gameStringName != null && ticketGameType != null) {
                    JSONObject subItemObject = itemsObject.optJSONObject(gameStringName);

                    if (subItemObject != null) {
                        tickets = new ArrayList<>();

                        Iterator<String> subKeyIterator = subItemObject.keys();

                        while (subKeyIterator != null && subKeyIterator.hasNext()) {
                            String design = subKeyIterator.next();
                            // the "empty" key means a ticket without a design
                            String designId = "empty".equals(design) ? null : design;
                            // optInt gives 0 for a missing or non-numeric count, so such a design
                            // adds no tickets.
                            int ticketsNumber = subItemObject.optInt(design);
                            while (ticketsNumber != 0) {
                                tickets.add(new Ticket(gameStringName, designId));
                                ticketsNumber--;
                            }
                        }

                        resultList.put(ticketGameType, tickets);
                    }
                }
            }

            if (resultList.size() > 0) {
                return resultList;
            }
        }
        return null;
    }

    public List<MonoCategory> getMonoPrizes() {
        return monoPrizes;
    }

    public void setMonoPrizes(List<MonoCategory> monoPrizes) {
        this.monoPrizes = monoPrizes;
    }

    /**
     * hashCode and equals depend only on id and agree with each other, so hash collections treat
     * tickets with equal ids as the same key whatever their other fields hold.
     */
    @Override
    public int hashCode() {
        return this.getId();
    }

    @Override
    public boolean equals(Object o) {
        return (o != null && o instanceof Ticket && ((Ticket) o).getId() == this.getId());
    }

    public enum TicketState {
        WAITING,
        GIFTED,
        WON,
        LOST,
        PAID,
        PLAYING
    }
}
