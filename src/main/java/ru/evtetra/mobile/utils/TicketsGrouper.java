/*
 * Groups tickets into lists keyed by the value of getGame().
 */
package ru.evtetra.mobile.utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.evtetra.mobile.objects.Ticket;

abstract class TicketsGrouper {
    /**
     * Tickets keep their input order within each list. The map's key order is unspecified, and a
     * null game becomes a null key.
     */
    public static Map<String, List<Ticket>> groupTickets(List<Ticket> ticketsList) {
        Map<String, List<Ticket>> map = new HashMap<String, List<Ticket>>();
        for (Ticket t : ticketsList) {
            String game = t.getGame();
            if (map.containsKey(game)) {
                map.get(game).add(t);
            } else {
                List<Ticket> list = new LinkedList<Ticket>();
                list.add(t);
                map.put(game, list);
            }
        }
        return map;
    }
}
