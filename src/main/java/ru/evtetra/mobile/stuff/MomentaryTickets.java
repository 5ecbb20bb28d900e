/*
 * Holds a process-wide, in-memory cache of instant-game tickets per GameType in the static MAP,
 * plus PLAYED_IDS, the ids of tickets that were already played. setMap merges new per-type lists
 * into MAP, drops tickets whose ids are in PLAYED_IDS, and then empties those id lists. The
 * getTickets overloads filter one type's list by design id, and the getTicketsCount overloads
 * count the result. MAP is created lazily on the first read, with an empty list for each instant
 * type, and flushMap discards it so the next read rebuilds it. All of this state is static and
 * unsynchronized.
 */
package ru.evtetra.mobile.stuff;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.evtetra.mobile.cms.Game;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.Ticket;

public class MomentaryTickets {

    /**
     * Null until setMap runs. Lists returned by getTickets can be these same list objects, so
     * changing them changes the cache.
     */
    public static Map<GameType, List<Ticket>> MAP;
    /**
     * Ids are applied once by setMap and then emptied, so each id filters only the map contents
     * present at that call.
     */
    public static Map<GameType, List<Integer>> PLAYED_IDS;

    public static void flushMap() {
        // PLAYED_IDS is kept, so pending played ids still apply on the next setMap.
        MAP = null;
    }

    public static void setMap(Map<GameType, List<Ticket>> map) {

        if (MomentaryTickets.PLAYED_IDS == null)
            MomentaryTickets.PLAYED_IDS = new HashMap<GameType, List<Integer>>();

        if (MAP == null) {
            // Each instant type starts with an empty list, so lookups for those types do not
            // return null.
            MAP = new HashMap<GameType, List<Ticket>>();

            for (GameType gt : GameType.getInstant())
                MAP.put(gt, new ArrayList<Ticket>());
        }

        // A list from the argument replaces the whole list for its type, and types absent from the
        // argument keep their old lists. Lists are stored by reference, so the removal below also
        // changes the caller's lists.
        if (map != null) {
            for (GameType gt : map.keySet())
                MAP.put(gt, map.get(gt));
        }

        // drop the tickets that were already played
        for (GameType gameType : MAP.keySet()) {

            ArrayList<Ticket> removeList = new ArrayList<Ticket>();

            // A type can map to null when the caller passed a null list; such a type is skipped.
            if (MomentaryTickets.MAP.get(gameType) == null)
                continue;

            for (Ticket ticket : MomentaryTickets.MAP.get(gameType)) {

                if (PLAYED_IDS.get(gameType) != null) {
                    // For example, with played ids [5, 7] and tickets with ids 5, 6 and 7,
                    // removeList becomes [5, 7] and the list is left holding only ticket 6.
                    for (int id : PLAYED_IDS.get(gameType)) {
                        if (id == ticket.getId())
                            removeList.add(ticket);
                    }
                }
            }

            MAP.get(gameType).removeAll(removeList);
        }

        for (GameType gameType : PLAYED_IDS.keySet()) {
            // Removing a list from itself empties it but keeps the list object and its key in
            // PLAYED_IDS.
            PLAYED_IDS.get(gameType).removeAll(PLAYED_IDS.get(gameType));
        }
    }

    private static void showMap() {

        // Debug output that logs, for each type, the list size and how many tickets have each
        // design id. It expects MAP to be non-null.
        for (GameType gameType : MAP.keySet()) {
            Bundle bundle = new Bundle();
            List<Ticket> list = MAP.get(gameType);
            for (Ticket ticket : list) {
                if (ticket.getData() != null && ticket.getData().getExtra() != null)
                    updateCounts(ticket.getData().getExtra().designId, bundle);
            }
            Log.d("", "------------- type " + gameType + ", size " + list.size() + ", counts " + bundle);
        }
    }

    private static void updateCounts(String design, Bundle bundle) {
        if (bundle != null) {
            if (design == null)
                design = "null";

            // getInt returns 0 for a missing key, so the first time a design appears it is stored
            // as 1. For designs "a", "a" and null the result is a=2 and "null"=1.
            int count = bundle.getInt(design);
            ++count;
            bundle.putInt(design, count);
        }
    }

    //----------------------------------------------------------------------------------------------
    // get the saved tickets for selected game type only without any design considerations
    // (be careful to use with games with designs)
    public static List<Ticket> getTickets(final GameType gameType) {
        return getTickets(gameType, null);
    }

    //----------------------------------------------------------------------------------------------
    // get the valid tickets for particular design
    public static List<Ticket> getTickets(final GameType gameType, final String designId) {
        return getTickets(gameType, designId, true);
    }

    //----------------------------------------------------------------------------------------------
    public static List<Ticket> getTickets(final GameType gameType, final String designId, final boolean isDefaultDesignId) {
        // The first read builds the default MAP before looking anything up.
        if (MAP == null)
            setMap(null);

        List<Ticket> tickets = null;
        // A null type gets a new empty list that is not stored in MAP.
        if (gameType != null)
            tickets = getTickets(MAP.get(gameType), gameType, designId, isDefaultDesignId);
        else
            tickets = new ArrayList<Ticket>();

        return tickets;
    }

    //----------------------------------------------------------------------------------------------
    // extract the valid tickets from selected list
    public static List<Ticket> getTickets(final List<Ticket> tickets, final GameType gameType,
                                          final String designId, final boolean isDefaultDesignId) {

        List<Ticket> validTickets = new ArrayList<Ticket>();

        // A null type gives an empty list. A null list for a known type stores the new empty list
        // in MAP, which requires MAP to be non-null, so later reads return that same object.
        if (gameType != null) {
            if (tickets != null) {
                // Without a usable design id the input list itself is returned, not a copy.
                if ((designId == null) || designId.isEmpty() || designId.equals("null"))
                    return tickets; // design is not set

                for (Ticket ticket : tickets) {
                    if (isValidTicket(ticket, designId, isDefaultDesignId))
                        validTickets.add(ticket);
                }

            } else {
                MAP.put(gameType, validTickets);
            }
        }

        return validTickets;
    }

    //----------------------------------------------------------------------------------------------
    public static boolean isValidTicket(final Ticket ticket, final String designId, final boolean isDefaultDesignId) {
        boolean validTicket = false;

        // check if the ticket is the new format (with design)
        String design = null;
        if (ticket.getData() != null && ticket.getData().getExtra() != null)
            design = ticket.getData().getExtra().designId;

        // A ticket with its own design matches only that exact designId. A ticket without a design
        // matches only when isDefaultDesignId is true. For example, with designId "d1" and the
        // default flag set, tickets with "d1" and with no design pass, and "d2" fails. The ticket
        // must not be null.
        if ((design != null) && !design.equals("null") && !design.equals("")) {
            if ((designId != null) && designId.equals(design))
                validTicket = true;
        } else {
            if (isDefaultDesignId)
                validTicket = true;
        }

        return validTicket;
    }

    //----------------------------------------------------------------------------------------------
    public static int seekTicketIndex(final GameType gameType, final String designId, final int ticketId) {
        int index = 0;

        // Returns the position within the design-filtered list. A ticketId of 0, or an id that is
        // not found, gives 0, which cannot be told apart from the first position. For example, ids
        // [4, 9, 2] with ticketId 9 give 1.
        if (ticketId != 0) {

            final List<Ticket> tickets = getTickets(gameType, designId);
            if (tickets != null) {
                final int n = tickets.size();

                for (int i = 0; i < n; ++i) {
                    if (tickets.get(i).getId() == ticketId) {
                        index = i;
                        break;
                    }
                }
            }
        }

        return index;
    }

    //----------------------------------------------------------------------------------------------
    // get the count of tickets for selected game type only without any design considerations
    // (be careful to use with games with designs)
    public static int getTicketsCount(final GameType gameType) {
        return getTicketsCount(gameType, null);
    }

    //----------------------------------------------------------------------------------------------
    // get the count of the valid tickets for particular design
    public static int getTicketsCount(final GameType gameType, final String designId) {
        return getTicketsCount(gameType, designId, true);
    }

    //----------------------------------------------------------------------------------------------
    public static int getTicketsCount(final GameType gameType, final String designId, final boolean isDefaultDesignId) {
        // Counts the same list that getTickets returns, including its lazy creation of MAP.
        return getTickets(gameType, designId, isDefaultDesignId).size();
    }

    //----------------------------------------------------------------------------------------------
    public static int getTicketsCount() {
        if (MAP == null)
            setMap(null);

        int count = 0;
        // Sums every type's list, ignoring designs and skipping null lists.
        for (GameType gameType : MAP.keySet()) {
            if (MAP.get(gameType) != null)
                count += MAP.get(gameType).size();
        }
        return count;
    }

    //----------------------------------------------------------------------------------------------
    public static int getInstantTicketsCount(Context context) {
        int count = 0;

        // A type is skipped only when its cached Game exists and has availability 0, so types with
        // no cached game are counted. MAP is not initialized here, so this returns 0 before the
        // first setMap.
        for (GameType gameType : GameType.getInstant()) {
            Game game = GameCache.getGame(context, GameCache.getGameId(context, gameType, ""));
            if ((game != null) && (game.getAvailability() == 0))
                continue;
            if (MomentaryTickets.MAP != null && MomentaryTickets.MAP.get(gameType) != null) {
                count += MomentaryTickets.MAP.get(gameType).size();
            }
        }
        return count;
    }

}
