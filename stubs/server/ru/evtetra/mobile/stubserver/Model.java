package ru.evtetra.mobile.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state records. Users and promo codes are read from data.json by Gson, so their
 * field names are the file's keys; the rest are created while the app talks to the server.
 * Money: wallet in kopecks, bonus in hundredths of a bonus point, prices in roubles.
 */
final class Model {
    private Model() {
    }

    static final class User {
        long id;
        String login;
        String password;
        String email;
        String mobile;
        String firstName;
        String lastName;
        String city;
        String birthDate;
        String gender;
        boolean phoneConfirmed;
        boolean ofertaAccepted;
        long wallet;
        long bonus;
        long bonusExpiring;
        int vipLevel;
        String identLevel = "0";
        Map<String, String> pushSettings = new LinkedHashMap<>();

        {
            pushSettings.put("actions", "on");
            pushSettings.put("draws", "on");
            pushSettings.put("prizes", "on");
        }

        String autoPayments = "off";
        long autoPaymentsAmount;
        /** Social network name ("VK", "FB") to the token the app sent when the account was bound. */
        Map<String, String> socials = new LinkedHashMap<>();
        /** Codes of promo codes linked to the account and not used yet. */
        List<String> promocodes = new ArrayList<>();
        /** The word game's letters collected per game: a count for each cell of the game's word. */
        Map<String, List<Integer>> letters = new LinkedHashMap<>();
        List<JsonObject> bonusHistory = new ArrayList<>();
        String pushToken;
    }

    static final class Promo {
        String code;
        String title;
        String game;
        String promoActionId;
        long amount;
        int validDays = 30;
    }

    /** One combination of a bet: main numbers, the extra field (Rapido, Duel, 4x20, 5x36plus). */
    static final class Combo {
        List<Integer> numbers = new ArrayList<>();
        List<Integer> extra = new ArrayList<>();
        String barCode;
        Integer type;
        /** The field's multiplier where the bet sends one per field, else null. */
        Integer multiplier;
    }

    /** A cart line, and also an order line while an invoice waits for payment. */
    static final class Bet {
        long id;
        long userId;
        String game;
        Combo combo;
        long price;
        int firstDraw;
        int drawings = 1;
        int multiplier = 1;
        long created;
    }

    static final class Ticket {
        long id;
        long number;
        long uniqueId;
        /** Owner; 0 while a present waits for its receiver to register. */
        long userId;
        /** The buyer, who differs from the owner for a present. */
        long buyerId;
        String game;
        Combo combo;
        long price;
        int firstDraw;
        int drawings = 1;
        int multiplier = 1;
        long bought;
        /** Mobile of the receiver when the ticket was bought as a present. */
        String giftTo;
        /** Mobile of the buyer, on a ticket someone else gave. */
        String giftFrom;
        boolean prizePaid;
        long invoiceId;
        /** An instant game's ticket: the prize decided when it was sold (null for a draw game's), and whether it was played. */
        Long instantPrize;
        /** A word game's ticket: the letter it holds, dealt when it was sold. */
        String instantLetter;
        boolean played;
    }

    static final class Invoice {
        long id;
        long userId;
        String paymentType;
        String orderType;
        long total;
        /** "awaiting" (a card invoice, which nothing here settles), "paid" or "cancelled". */
        String state;
        List<Bet> bets = new ArrayList<>();
        List<Long> cartIds = new ArrayList<>();
        List<String> promocodes = new ArrayList<>();
        String receiverMobile;
        List<Long> ticketIds = new ArrayList<>();
    }
}
