/*
 * Turns a cart JSON payload into a list of checkable rows, each wrapping a Ticket built from one
 * element of the "bets" array. parse walks the array, parseItem and getTicket build each Ticket
 * and its DrawInfo, and parse then sets the checked flag from the selection inputs.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartItemData implements Serializable{
    public boolean isChecked;
    public Ticket ticket;

    private static Ticket getTicket(JSONObject jsonitem) {
        Ticket ticket = Ticket.parseFromJSON(jsonitem);
        DrawInfo di = new DrawInfo();
        // A JSONException stops the remaining optional fields but keeps those already set.
        try {
            if(!jsonitem.isNull("drawNumber"))
                di.setNumber(jsonitem.getInt("drawNumber"));
            // The game count is the draw span, e.g. lastDrawNumber 105 and drawNumber 100 give 5.
            if(!jsonitem.isNull("lastDrawNumber") && !jsonitem.isNull("drawNumber"))
                ticket.setGameCount(jsonitem.getInt("lastDrawNumber")-jsonitem.getInt("drawNumber"));
            if(!jsonitem.isNull("price"))
                ticket.setTotalPrice(jsonitem.getInt("price"));
            if(!jsonitem.isNull("game"))
                ticket.setGame(jsonitem.getString("game"));
        } catch (JSONException e) {
        }
        if (ticket != null) {
            di.setGame(ticket.getGame());
            ticket.setDrawInfo(di);
        }

        return ticket;
    }

    private static CartItemData parseItem(JSONObject jsonitem) {
        CartItemData item = new CartItemData();
        item.ticket = getTicket(jsonitem);

        return item;
    }

    public static List<CartItemData> parse(int maxItemsCount, boolean isAllSelected, HashMap<Integer,Boolean> listSelected, String json) {
        if(json == null) return null;

        List<CartItemData> list;

        try {
            JSONObject jObject = new JSONObject(json);
            if(!jObject.isNull("bets")) {

                list = new ArrayList<>();
                JSONArray arr = jObject.getJSONArray("bets");
                // At most maxItemsCount elements are read; a null json, a missing "bets" key or a
                // JSONException each give null rather than an empty list.
                for(int i=0; i<Math.min(maxItemsCount,arr.length()); i++){
                    CartItemData item = parseItem(arr.getJSONObject(i));
                    if(item != null) {
                        // With isAllSelected, a ticket is checked unless its id is in
                        // listSelected, where the stored value decides; otherwise only ids mapped
                        // to true are checked. listSelected must be non-null.
                        if ((isAllSelected && !listSelected.containsKey(item.ticket.getId()))||
                                (listSelected.containsKey(item.ticket.getId())&&listSelected.get(item.ticket.getId())))
                            item.isChecked = true;
                        list.add(item);
                    }
                }

                return list;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
