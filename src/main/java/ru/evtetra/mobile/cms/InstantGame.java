/*
 * Builds an instant game from its CMS holder in two stages. parse reads the design id, the
 * default-design flag and the ticket size and scaling flag, and stores the raw json. parseLayout
 * later reads that stored json again to build the element arrays for the tickets controller, the
 * main screen and the buy-ticket screen, plus the Ticket. parseLayout only has json to read once
 * parse or onCopy has set it. onCopy carries every field into the copy and clones the arrays and
 * the ticket.
 */
package ru.evtetra.mobile.cms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.cms.json.Holder;
import ru.evtetra.mobile.cms.json.factory.Ticket;
import ru.evtetra.mobile.cms.json.factory.elements.Element;

/**
 * Экранные формы, стили и стратегия для моментально-лотерейных игр.<br>
 * В поле {@link ru.evtetra.mobile.cms.InstantGame#json} хранится исходный json игры,
 * из которого {@link #parseLayout()} разбирает элементы экранов и билет.
 */
public class InstantGame extends Game implements Serializable {
    private int originalWidth;
    private int originalHeight;
    private boolean isScalable;
    private Ticket ticket;
    private Element[] mainScreen;
    private Element[] buyTicket;
    private Element[] ticketsController;
    /**
     * The raw game json is kept because parseLayout parses it again, and onCopy passes the same
     * string on to copies.
     */
    private String json;
    private String designId;
    private boolean isDefaultDesign;

    public int getOriginalWidth() {
        return originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public boolean isScalable() {
        return isScalable;
    }

    public Element[] getTicketsController() {
        return ticketsController;
    }

    public Element[] getMainScreen() {
        return mainScreen;
    }

    public Element[] getBuyTicket() {
        return buyTicket;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public String getDesignId() {
        return designId;
    }

    public boolean isDefaultDesign() {
        return isDefaultDesign;
    }

    @Override
    protected ResourceHolder onCopy(ResourceHolder newInstance) {
        // Game.onCopy copies extId and the GameInfo reference and returns the same instance, so
        // the cast is on the object passed in.
        InstantGame game = (InstantGame) super.onCopy(newInstance);
        game.json = this.json;
        if (this.mainScreen != null) {
            // Array clone is shallow: the copy gets its own array, but it holds the same Element
            // objects as this game.
            game.mainScreen = this.mainScreen.clone();
        }
        if (this.buyTicket != null) {
            game.buyTicket = this.buyTicket.clone();
        }
        if (this.ticket != null) {
            game.ticket = this.ticket.clone();
        }
        if (this.ticketsController != null) {
            game.ticketsController = this.ticketsController.clone();
        }
        game.designId = this.designId;
        game.isDefaultDesign = this.isDefaultDesign;
        game.originalHeight = this.originalHeight;
        game.originalWidth = this.originalWidth;
        game.isScalable = this.isScalable;
        return game;
    }

    @Override
    protected void parse(Holder holder) {
        super.parse(holder);
        // The json is stored before the try block, so parseLayout still receives it even when
        // parsing below fails.
        this.json = holder.json;
        try {
            JSONObject jsonObject = new JSONObject(holder.json);
            // In org.json, optString turns an explicit JSON null into the text "null", so the next
            // check turns that text back into a Java null.
            designId = jsonObject.optString("design_id", null);
            if ("null".equals(designId)) {
                designId = null;
            }
            // A missing key gives false.
            isDefaultDesign = jsonObject.optBoolean("is_default_design");
            // isNull is true for a missing key and for JSON null, so get() only runs when the key
            // holds a value, and the instanceof check guards getJSONObject.
            if (!jsonObject.isNull("ticketDataTemp") && jsonObject.get("ticketDataTemp") instanceof JSONObject) {
                JSONObject jsonTicketData = jsonObject.getJSONObject("ticketDataTemp");
                // optInt gives 0 when a key is missing, so a game without sizes keeps 0 width and
                // height.
                originalHeight = jsonTicketData.optInt("heightOriginal");
                originalWidth = jsonTicketData.optInt("widthOriginal");
                isScalable = jsonTicketData.optBoolean("isScalable");
            }
        } catch (JSONException e) {
            // A JSONException is only printed. Fields assigned before the failure keep their new
            // values, and the rest keep their old ones.
            e.printStackTrace();
        }
    }

    /**
     * Fills ticketsController, mainScreen, buyTicket and ticket in that order from ticketDataTemp,
     * and each section is skipped when its key is missing, null or not an object. Fields are never
     * reset, so calling this again only replaces sections that now parse to something.
     */
    public void parseLayout() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.isNull("ticketDataTemp") && jsonObject.get("ticketDataTemp") instanceof JSONObject) {
                JSONObject jsonTicketData = jsonObject.getJSONObject("ticketDataTemp");
                if (!jsonTicketData.isNull("ticketsController") && jsonTicketData.get("ticketsController") instanceof JSONObject) {
                    JSONObject jsonMainScreen = jsonTicketData.getJSONObject("ticketsController");
                    if (!jsonMainScreen.isNull("elements") && jsonMainScreen.get("elements") instanceof JSONArray) {
                        JSONArray jsonElements = jsonMainScreen.getJSONArray("elements");
                        List<Element> list = new ArrayList<Element>();
                        // Each entry is read as a string and passed to Element.parseJSON, and
                        // entries that come back null are dropped.
                        for (int i = 0; i < jsonElements.length(); i++) {
                            Element el = Element.parseJSON(jsonElements.getString(i));
                            if (el != null) {
                                list.add(el);
                            }
                        }
                        // If no element survives, ticketsController is left as it was rather than
                        // set to an empty array. The mainScreen and buyTicket sections below
                        // follow the same rule.
                        if (list.size() > 0) {
                            ticketsController = new Element[list.size()];
                            list.toArray(ticketsController);
                        }
                    }
                }
                if (!jsonTicketData.isNull("mainscreen") && jsonTicketData.get("mainscreen") instanceof JSONObject) {
                    JSONObject jsonMainScreen = jsonTicketData.getJSONObject("mainscreen");
                    if (!jsonMainScreen.isNull("elements") && jsonMainScreen.get("elements") instanceof JSONArray) {
                        JSONArray jsonElements = jsonMainScreen.getJSONArray("elements");
                        List<Element> list = new ArrayList<Element>();
                        for (int i = 0; i < jsonElements.length(); i++) {
                            Element el = Element.parseJSON(jsonElements.getString(i));
                            if (el != null) {
                                list.add(el);
                            }
                        }
                        if (list.size() > 0) {
                            mainScreen = new Element[list.size()];
                            list.toArray(mainScreen);
                        }
                    }
                }
                if (!jsonTicketData.isNull("buyTicket") && jsonTicketData.get("buyTicket") instanceof JSONObject) {
                    JSONObject jsonMainScreen = jsonTicketData.getJSONObject("buyTicket");
                    if (!jsonMainScreen.isNull("elements") && jsonMainScreen.get("elements") instanceof JSONArray) {
                        JSONArray jsonElements = jsonMainScreen.getJSONArray("elements");
                        List<Element> list = new ArrayList<Element>();
                        for (int i = 0; i < jsonElements.length(); i++) {
                            Element el = Element.parseJSON(jsonElements.getString(i));
                            if (el != null) {
                                list.add(el);
                            }
                        }
                        if (list.size() > 0) {
                            buyTicket = new Element[list.size()];
                            list.toArray(buyTicket);
                        }
                    }
                }
                if (!jsonTicketData.isNull("ticket") && jsonTicketData.get("ticket") instanceof JSONObject) {
                    JSONObject jsonticket = jsonTicketData.getJSONObject("ticket");
                    // The ticket object is turned back into text for Ticket.parseJson, and a null
                    // result keeps the previous ticket.
                    Ticket t = Ticket.parseJson(jsonticket.toString());
                    if (t != null) {
                        ticket = t;
                    }
                }
            }
        } catch (JSONException e) {
            // An exception stops the sections still to come, while arrays already assigned stay in
            // place.
            e.printStackTrace();
        }
    }
}
