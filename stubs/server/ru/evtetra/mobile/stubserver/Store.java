package ru.evtetra.mobile.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import ru.evtetra.mobile.stubserver.Lotteries.Def;
import ru.evtetra.mobile.stubserver.Lotteries.Draw;
import ru.evtetra.mobile.stubserver.Model.Bet;
import ru.evtetra.mobile.stubserver.Model.Combo;
import ru.evtetra.mobile.stubserver.Model.Invoice;
import ru.evtetra.mobile.stubserver.Model.Promo;
import ru.evtetra.mobile.stubserver.Model.Ticket;
import ru.evtetra.mobile.stubserver.Model.User;

/**
 * Everything the server knows: the data file as loaded, and the state the app builds up during
 * one run (accounts, tokens, cart, tickets, invoices). Nothing is written back to the file.
 */
final class Store {
    final JsonObject data;
    final JsonObject settings;
    final Lotteries lotteries;
    final Instants instants;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, Promo> promos = new LinkedHashMap<>();
    /** Promo codes already linked to an account (a code can be linked once). */
    final Set<String> linkedPromocodes = new HashSet<>();
    final List<Bet> cart = new ArrayList<>();
    final List<Ticket> tickets = new ArrayList<>();
    final Map<Long, Invoice> invoices = new LinkedHashMap<>();
    /** Password reset codes by user id. */
    final Map<Long, String> resetCodes = new HashMap<>();
    /** Bingo tickets last shown to a player, by player id and game. */
    final Map<String, List<Combo>> taken = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Random random = new Random();
    private long nextId = 1000;
    private long nextTicketNumber = 100_000_001L;

    Store(JsonObject data) {
        this.data = data;
        this.settings = data.getAsJsonObject("settings");
        List<Def> defs = Json.GSON.fromJson(data.get("lotteries"), new TypeToken<List<Def>>() {
        }.getType());
        lotteries = new Lotteries(defs, now());
        instants = new Instants(data.getAsJsonObject("instantGames"));
        for (User u : Json.GSON.<List<User>>fromJson(data.get("users"), new TypeToken<List<User>>() {
        }.getType())) {
            u.id = id();
            users.put(u.id, u);
            for (String code : u.promocodes) linkedPromocodes.add(code.toUpperCase());
        }
        for (Promo p : Json.GSON.<List<Promo>>fromJson(data.get("promocodes"), new TypeToken<List<Promo>>() {
        }.getType())) {
            promos.put(p.code.toUpperCase(), p);
        }
        for (JsonElement e : data.getAsJsonArray("cart")) {
            JsonObject o = e.getAsJsonObject();
            Bet b = seedBet(o);
            cart.add(b);
        }
        for (JsonElement e : data.getAsJsonArray("tickets")) {
            JsonObject o = e.getAsJsonObject();
            Bet b = seedBet(o);
            User buyer = users.get(b.userId);
            issue(b, buyer, Json.str(o.get("giftTo")), 0);
        }
    }

    static Store load(Path file) throws IOException {
        JsonObject data = Json.parseObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        if (data == null) throw new IOException("not a JSON object: " + file);
        return new Store(data);
    }

    /** A cart line or ticket of the data file: user login, game, draw relative to the current one. */
    private Bet seedBet(JsonObject o) {
        Def d = lotteries.def(o.get("game").getAsString());
        Bet b = new Bet();
        b.id = id();
        b.userId = findUser(o.get("user").getAsString()).id;
        b.game = d.ext_id;
        b.combo = new Combo();
        b.combo.numbers = Json.ints(o.get("numbers"));
        b.combo.extra = Json.ints(o.get("extra"));
        if (d.rules.bingo) {
            // A bingo ticket of the data file may give its 30 numbers; its bar code is drawn anyway.
            List<Integer> given = b.combo.numbers;
            b.combo = Lotteries.bingoTicket(new Random(b.id));
            if (!given.isEmpty()) b.combo.numbers = given;
        }
        b.price = o.has("price") ? o.get("price").getAsLong() : d.betCost;
        b.drawings = o.has("drawings") ? o.get("drawings").getAsInt() : 1;
        int relative = o.has("draw") ? o.get("draw").getAsInt() : 0;
        int current = lotteries.onSale(d.ext_id, null, now()).number;
        b.firstDraw = current + relative;
        b.created = Math.min(now(), lotteries.draw(d.ext_id, b.firstDraw).stopSale) - 3_600_000L;
        return b;
    }

    long now() {
        return System.currentTimeMillis();
    }

    long id() {
        return nextId++;
    }

    String setting(String name) {
        return Json.str(settings.get(name));
    }

    // --- accounts --------------------------------------------------------------------------

    /** A user by login, e-mail or mobile (digits compared); null if none. */
    User findUser(String login) {
        if (login == null || login.isBlank()) return null;
        String digits = login.replaceAll("\\D", "");
        for (User u : users.values()) {
            if (login.equalsIgnoreCase(u.login) || login.equalsIgnoreCase(u.email)
                    || (!digits.isEmpty() && digits.equals(u.mobile))) return u;
        }
        return null;
    }

    User byMobile(String mobile) {
        String digits = mobile == null ? "" : mobile.replaceAll("\\D", "");
        for (User u : users.values()) if (!digits.isEmpty() && digits.equals(u.mobile)) return u;
        return null;
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    User byToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** A new account takes over the presents bought for its mobile before it existed. */
    void claimPresents(User u) {
        for (Ticket t : tickets) {
            if (t.userId == 0 && u.mobile.equals(t.giftTo)) t.userId = u.id;
        }
    }

    void addBonusHistory(User u, long amount, String description) {
        u.bonusHistory.add(0, Json.obj("date", Json.isoDate(now()), "amount", amount / 100f, "description", description));
    }

    // --- tickets ---------------------------------------------------------------------------

    /** Turns a paid order line into a ticket; a present goes to the account with that mobile. */
    Ticket issue(Bet b, User buyer, String giftTo, long invoiceId) {
        Ticket t = new Ticket();
        t.id = id();
        t.number = nextTicketNumber++;
        // ten digits that an int holds: the older client reads uniqueId as one
        t.uniqueId = 1_000_000_000L + t.id;
        t.buyerId = buyer.id;
        t.userId = buyer.id;
        t.game = b.game;
        t.combo = b.combo;
        t.price = b.price;
        t.firstDraw = b.firstDraw;
        t.drawings = b.drawings;
        t.multiplier = b.multiplier;
        t.bought = b.created;
        t.invoiceId = invoiceId;
        if (giftTo != null && !giftTo.isBlank()) {
            t.giftTo = giftTo.replaceAll("\\D", "");
            User receiver = byMobile(t.giftTo);
            t.userId = receiver == null ? 0 : receiver.id;
            t.giftFrom = buyer.mobile;
        }
        if (instants.def(t.game) != null) instants.sell(t);
        else if (!instants.mono(t.game)) lotteries.extendTo(t.game, t.firstDraw + t.drawings - 1);
        tickets.add(t);
        return t;
    }

    List<Draw> drawsOf(Ticket t) {
        List<Draw> out = new ArrayList<>();
        if (t.instantPrize != null || instants.mono(t.game)) return out;
        for (int n = t.firstDraw; n < t.firstDraw + t.drawings; n++) out.add(lotteries.draw(t.game, n));
        return out;
    }

    long prizeOf(Ticket t) {
        if (t.instantPrize != null) return t.played ? t.instantPrize : 0;
        Def d = lotteries.def(t.game);
        long sum = 0;
        for (Draw draw : drawsOf(t)) sum += Lotteries.prize(d, t.combo, draw) * t.multiplier;
        return sum;
    }

    boolean isWaiting(Ticket t) {
        if (t.instantPrize != null) return !t.played;
        for (Draw draw : drawsOf(t)) if (!draw.completed) return true;
        return false;
    }

    /** Tickets a user sees: the own ones and the presents he bought for others. */
    List<Ticket> ticketsOf(User u) {
        List<Ticket> out = new ArrayList<>();
        for (int i = tickets.size() - 1; i >= 0; i--) {
            Ticket t = tickets.get(i);
            if (t.userId == u.id || t.buyerId == u.id) out.add(t);
        }
        return out;
    }

    Ticket ticket(User u, String idOrNumber) {
        for (Ticket t : ticketsOf(u)) {
            if (String.valueOf(t.id).equals(idOrNumber) || String.valueOf(t.number).equals(idOrNumber)) return t;
        }
        return null;
    }

    /** A ticket as TicketInfo reads it, seen by the given user. */
    JsonObject ticketJson(Ticket t, User viewer) {
        long now = now();
        Draw first = lotteries.draw(t.game, t.firstDraw);
        JsonArray prizes = new JsonArray();
        Def d = lotteries.def(t.game);
        for (Draw draw : drawsOf(t)) {
            long prize = Lotteries.prize(d, t.combo, draw) * t.multiplier;
            if (prize > 0) {
                prizes.add(Json.obj("id", draw.id, "number", draw.number, "date", Json.isoDate(draw.date), "prize", String.valueOf(prize)));
            }
        }
        User receiver = t.userId == 0 ? null : users.get(t.userId);
        boolean sentByViewer = t.giftTo != null && t.buyerId == viewer.id && t.userId != viewer.id;
        boolean receivedByViewer = t.giftFrom != null && t.userId == viewer.id && t.buyerId != viewer.id;
        return Json.obj(
                "id", t.id,
                "uniqueId", t.uniqueId,
                "number", t.number,
                "game", t.game,
                "gameCount", t.drawings - 1,
                "prizePaid", t.prizePaid,
                "prize", prizeOf(t),
                "totalPrice", t.price,
                "drawInfo", first != null ? lotteries.drawJson(first, now) : instants.drawInfo(t),
                "data", t.instantLetter != null && t.played ? withLetter(dataJson(t.combo, t.multiplier), t.instantLetter) : dataJson(t.combo, t.multiplier),
                "gift", sentByViewer ? Json.obj("login", receiver == null ? null : receiver.login, "mobile", t.giftTo) : null,
                "giftFrom", receivedByViewer ? Json.obj("mobile", t.giftFrom) : null,
                "date", Json.isoDate(t.bought),
                "prizes", prizes,
                "monoPrizes", new JsonArray());
    }

    /** A played word game's ticket names its letter in its data. */
    private static JsonObject withLetter(JsonObject data, String letter) {
        data.add("additionalInfo", Json.obj("letter", letter));
        return data;
    }

    /** A cart line as CartBet reads it. */
    JsonObject cartBetJson(Bet b) {
        Draw first = lotteries.draw(b.game, b.firstDraw);
        return Json.obj(
                "id", b.id,
                "date", Json.isoDate(b.created),
                "price", b.price,
                "drawNumber", b.firstDraw,
                "lastDrawNumber", b.firstDraw + b.drawings - 1,
                "gameCount", b.drawings - 1,
                "drawDate", Json.isoDate(first.date),
                "game", b.game,
                "combinationCount", 1,
                "data", dataJson(b.combo, b.multiplier));
    }

    /** TicketData: the combination with both names the screens use for the second field. */
    static JsonObject dataJson(Combo c, int multiplier) {
        JsonObject combination = Json.obj(
                "numbers", c.numbers,
                "extraNumbers", c.extra,
                "secondNumbers", c.extra,
                "barCode", c.barCode,
                // The ticket screens parse it as a number, so it carries the digits alone.
                "formattedBarcode", c.barCode,
                "index", 1,
                "multiplierValue", multiplier,
                "type", c.type);
        return Json.obj("combinations", List.of(combination), "multiplier", String.valueOf(multiplier));
    }

    /** Cart lines of a user, newest first, optionally of one game. */
    List<Bet> cartOf(User u, String game) {
        List<Bet> out = new ArrayList<>();
        for (int i = cart.size() - 1; i >= 0; i--) {
            Bet b = cart.get(i);
            if (b.userId == u.id && (game == null || game.equals(b.game))) out.add(b);
        }
        return out;
    }

    /** Cart lines whose draw has stopped selling move on to the draw now on sale. */
    void moveStaleCart() {
        long now = now();
        for (Bet b : cart) {
            if (lotteries.draw(b.game, b.firstDraw).stopSale <= now) {
                b.firstDraw = lotteries.onSale(b.game, null, now).number;
                lotteries.extendTo(b.game, b.firstDraw + b.drawings - 1);
            }
        }
    }

    /** Waiting tickets per game: the "items" object of users/waiting-tickets. */
    JsonObject waitingCounts(User u) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Ticket t : ticketsOf(u)) {
            if (t.userId == u.id && isWaiting(t)) counts.merge(t.game, 1, Integer::sum);
        }
        JsonObject items = new JsonObject();
        counts.forEach((game, n) -> items.add(game, Json.obj("empty", n)));
        return items;
    }
}
