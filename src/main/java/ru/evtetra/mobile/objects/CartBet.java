/*
 * Represents a cart checkout as a Bet. It keeps a price, a total bet count and an optional map of
 * selected tickets keyed by id. When only some tickets are chosen, it reports and serializes just
 * those ids.
 */
package ru.evtetra.mobile.objects;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.PluralName;

public class CartBet extends Bet {

    private int price;
    private Map<String, Ticket> cartTickets;
    private boolean notAll;
    private int betsCount;

    public CartBet(int price, int betsCount, Map<String, Ticket> cartTickets) {
        // notAll becomes true exactly when the map holds at least one ticket.
        this(price, betsCount, cartTickets, cartTickets != null && cartTickets.size() > 0);
    }

    public CartBet(int price, int betsCount, Map<String, Ticket> cartTickets, boolean notAll) {
        super(null,GameMode.MANUAL, null,0);
        this.price = price;
        this.cartTickets = cartTickets;

        // Example: with notAll true and a map of 3 tickets, display2 reads 3 while label2 still
        // takes its plural from betsCount.
        if(notAll && cartTickets != null && cartTickets.size() > 0) {
            this.display2 = String.valueOf(cartTickets.size());
        } else {
            this.display2 = String.valueOf(betsCount);
        }
        this.label2 = PluralName.BET.toString(betsCount);
        this.betsCount = betsCount;
        this.notAll = notAll;
    }

    @Override
    public String getOrderType() {
        return "CART";
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public String toJSON() throws JSONException {
        // Produces a comma-separated list of the map keys rather than a JSON document, e.g. keys
        // 12 and 15 give "12,15" in keySet order; it stays empty when notAll is false or the map
        // is empty.
        String tickets = "";
        if(notAll && cartTickets != null && cartTickets.size() > 0) {
            String[] cartIdsArr = new String[cartTickets.size()];
            cartTickets.keySet().toArray(cartIdsArr);
            tickets = cartIdsArr[0];
            for (int i = 1; i < cartIdsArr.length; i++) {
                tickets = tickets.concat("," + cartIdsArr[i]);
            }
        }
        return tickets;
    }


    @Override
    public List<? extends BaseCoupon> getCoupons() {
        return null;
    }

    @Override
    public int getCouponsCount() {
        // Counts the map whenever it is non-null, regardless of notAll.
        return cartTickets == null ? betsCount : cartTickets.size();
    }

    @Override
    public int getBetSize() {
        return cartTickets == null ? betsCount : cartTickets.size();
    }


    public Collection<Ticket> getCartTickets() {
        return cartTickets != null ? cartTickets.values() : null;
    }
}
