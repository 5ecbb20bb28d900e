package ru.evtetra.mobile.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.evtetra.mobile.stubserver.Model.Bet;
import ru.evtetra.mobile.stubserver.Model.Combo;
import ru.evtetra.mobile.stubserver.Model.Ticket;
import ru.evtetra.mobile.stubserver.Model.User;

/**
 * The instant games of the older version (data.json "instantGames"): their CMS holders (a group
 * holder that the main list shows, one holder per game with its design, ticketDataTemp, built from
 * the design template of its kind) and the rules of their tickets. A ticket's prize is decided when
 * it is sold: the game's prize table is dealt in turn (the n-th ticket sold of a game gets entry
 * n modulo the table's length). Playing the ticket reveals it; the win then counts as the ticket's
 * prize, which the user moves to the wallet (users/tickets/instant-transfer).
 */
final class Instants {
    static final class Def {
        String ext_id;
        String name;
        String kind;
        long price;
        long superPrize;
        String hint;
        List<Long> prizes = new ArrayList<>();
        /** A word game's word, a letter a cell, and the prize in roubles for collecting it. */
        List<String> word;
        long wordPrize;
    }

    private static final Pattern IMAGE = Pattern.compile("ios_([a-z0-9_]+?_)\"");
    private final JsonObject data;
    final Map<String, Def> defs = new LinkedHashMap<>();
    /** Tickets sold so far per game: the next ticket takes this entry of the prize table. */
    private final Map<String, Integer> sold = new HashMap<>();

    Instants(JsonObject data) {
        this.data = data;
        List<Def> list = Json.GSON.fromJson(data.get("games"), new TypeToken<List<Def>>() {
        }.getType());
        for (Def d : list) defs.put(d.ext_id, d);
    }

    Def def(String game) {
        return game == null ? null : defs.get(game);
    }

    /** The game a form key names; the older client appends "_design" to it. */
    private Def ofKey(String key) {
        Def d = def(key);
        return d == null && key.contains("_") ? def(key.substring(0, key.indexOf('_'))) : d;
    }

    /** A sold ticket of an instant game gets its prize and a bar code. */
    void sell(Ticket t) {
        Def d = def(t.game);
        int n = sold.merge(t.game, 1, Integer::sum) - 1;
        t.instantPrize = d.prizes.get(n % d.prizes.size());
        if (d.word != null) t.instantLetter = d.word.get(n % d.word.size());
        t.combo.barCode = String.valueOf(t.uniqueId);
    }

    /** An instant ticket's game as the draw that TicketInfo reads: it has no draw of its own, so none is numbered. */
    JsonObject drawInfo(Ticket t) {
        Def d = def(t.game);
        return d == null ? null : Json.obj("id", 0, "game", t.game, "number", 0, "superPrize", d.superPrize, "date", Json.isoDate(t.bought));
    }

    /** The order lines of the instant games in the form: {"tickets": {"game[_design]": count}}, one line per ticket. */
    List<Bet> fromForm(Store store, Req r, User u) {
        List<Bet> lines = new ArrayList<>();
        for (Map.Entry<String, String> field : r.form.entrySet()) {
            if (mono(field.getKey())) lines.addAll(monoLines(store, field.getValue(), u));
            if (ofKey(field.getKey()) == null) continue;
            JsonObject bet = Json.parseObject(field.getValue());
            if (bet == null || !bet.has("tickets") || !bet.get("tickets").isJsonObject()) throw Reply.json(200, Json.fail(10, "bet.not.valid"));
            for (Map.Entry<String, JsonElement> e : bet.getAsJsonObject("tickets").entrySet()) {
                Def d = ofKey(e.getKey());
                Integer count = Json.integer(e.getValue());
                if (d == null || count == null || count < 1 || count > 100) throw Reply.json(200, Json.fail(10, "bet.not.valid"));
                for (int i = 0; i < count; i++) {
                    Bet b = new Bet();
                    b.id = store.id();
                    b.userId = u.id;
                    b.game = d.ext_id;
                    b.combo = new Combo();
                    b.price = d.price;
                    b.created = store.now();
                    lines.add(b);
                }
            }
        }
        return lines;
    }

    /** The monolottery (data.json "instantGames" "mono"): draws of a fixed number of tickets; a sold-out draw waits for its drawing. */
    boolean mono(String game) {
        return data.getAsJsonObject("mono").get("ext_id").getAsString().equals(game);
    }

    private JsonObject monoDraw(int number) {
        for (JsonElement d : data.getAsJsonObject("mono").getAsJsonArray("draws")) {
            if (d.getAsJsonObject().get("draw_number").getAsInt() == number) return d.getAsJsonObject();
        }
        return null;
    }

    private static int soldOf(Store store, String game, int draw) {
        int n = 0;
        for (Ticket t : store.tickets) if (t.game.equals(game) && t.firstDraw == draw) n++;
        return n;
    }

    /** The order lines of a mono bet, {"tickets": {"draw number": count}}: no more than the draw's tickets left. */
    private List<Bet> monoLines(Store store, String value, User u) {
        String game = data.getAsJsonObject("mono").get("ext_id").getAsString();
        JsonObject bet = Json.parseObject(value);
        if (bet == null || !bet.has("tickets") || !bet.get("tickets").isJsonObject()) throw Reply.json(200, Json.fail(10, "bet.not.valid"));
        List<Bet> lines = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : bet.getAsJsonObject("tickets").entrySet()) {
            Integer number = Json.integer(Json.GSON.toJsonTree(e.getKey()));
            Integer count = Json.integer(e.getValue());
            JsonObject draw = number == null ? null : monoDraw(number);
            if (draw == null) throw Reply.json(200, Json.fail(12, "draw.sale.closed"));
            if (count == null || count < 1) throw Reply.json(200, Json.fail(10, "bet.not.valid"));
            if (count > draw.get("totalTicketsCount").getAsInt() - soldOf(store, game, number)) throw Reply.json(200, Json.fail(13, "draw.sold.out"));
            for (int i = 0; i < count; i++) {
                Bet b = new Bet();
                b.id = store.id();
                b.userId = u.id;
                b.game = game;
                b.firstDraw = number;
                b.combo = new Combo();
                b.price = draw.get("ticketPrice").getAsLong();
                b.created = store.now();
                lines.add(b);
            }
        }
        return lines;
    }

    /** The mono holder: its draws with the tickets sold so far, on sale (gameDraws) or sold out (waitingDraws), and their image files. */
    JsonObject monoHolder(Store store, Req r, String density) {
        JsonObject mono = data.getAsJsonObject("mono");
        String game = mono.get("ext_id").getAsString();
        JsonArray images = new JsonArray();
        for (JsonElement n : mono.getAsJsonArray("images")) images.add(file(r, "android_" + game + n.getAsString() + density + ".png"));
        images.add(file(r, "android_" + game + "_money" + density + ".png"));
        JsonArray onSale = new JsonArray();
        JsonArray waiting = new JsonArray();
        for (JsonElement e : mono.getAsJsonArray("draws")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            int number = d.get("draw_number").getAsInt();
            int sold = soldOf(store, game, number);
            int left = d.get("totalTicketsCount").getAsInt() - sold;
            d.addProperty("ticketsSold", sold);
            d.addProperty("ticketsLeft", left);
            d.addProperty("draw_date", store.now() + d.remove("inHours").getAsLong() * 3_600_000L);
            String prefix = "android_" + game + "_" + number;
            images.add(file(r, prefix + "_prizeLogo" + density + ".jpg"));
            for (int i = 0; i < d.getAsJsonArray("images").size(); i++) images.add(file(r, prefix + "_image_" + i + density + ".jpg"));
            (left > 0 ? onSale : waiting).add(d);
        }
        return Json.obj("_id", game, "type", "mono", "ext_id", game, "name_ru", mono.get("name").getAsString(), "available", 2, "visibleInReceipts", true,
                "data", Json.obj("saleAvailable", true, "resources", Json.obj("images", images)),
                "gameDraws", onSale, "waitingDraws", waiting);
    }

    /** Plays a ticket of the user once: its prize as MomentaryResult reads it. */
    Object play(Store store, Req r) {
        User u = r.auth();
        Ticket t = store.ticket(u, r.p("ticketId"));
        if (t == null || t.instantPrize == null || t.userId != u.id) return Json.fail(60, "ticket.not.found");
        if (t.played) return Json.fail(61, "ticket.already.played");
        t.played = true;
        JsonObject result = Json.ok("ticketId", t.id, "prize", t.instantPrize, "actualPrize", t.instantPrize, "multiplier", 1);
        if (t.instantLetter != null) {
            Def d = def(t.game);
            moveLetter(u, d, t.instantLetter, 1);
            result.addProperty("letter", t.instantLetter);
            // the three amounts under the ticket's caps: the prize three times wins, otherwise
            // the game's top prize between two of its super prizes
            long shown = t.instantPrize > 0 ? t.instantPrize : d.prizes.stream().max(Long::compare).orElse(0L);
            result.add("prizes", Json.arr(t.instantPrize > 0 ? List.of(shown, shown, shown) : List.of(d.superPrize, shown, d.superPrize)));
            // the user's count of each letter of the word, a letter once
            JsonArray letters = new JsonArray();
            List<Integer> counts = letters(u, d);
            for (String letter : new java.util.LinkedHashSet<>(d.word)) {
                int count = 0;
                for (int i = 0; i < counts.size(); i++) if (d.word.get(i).equals(letter)) count += counts.get(i);
                letters.add(Json.obj("value", letter, "count", count));
            }
            result.add("letters", letters);
        }
        return result;
    }

    /**
     * Adds one of a word's letter to the user's letters (delta 1, to the cell that holds it and has
     * the fewest), or takes it back (delta -1, from the cell that has the most).
     */
    void moveLetter(User u, Def d, String letter, int delta) {
        List<Integer> counts = letters(u, d);
        int cell = -1;
        for (int i = 0; i < counts.size(); i++) {
            if (d.word.get(i).equals(letter) && (cell < 0 || counts.get(i) * delta < counts.get(cell) * delta)) cell = i;
        }
        if (counts.get(cell) + delta >= 0) counts.set(cell, counts.get(cell) + delta);
    }

    /** The user's collected letters of a word game, a count per cell of its word. */
    private static List<Integer> letters(User u, Def d) {
        List<Integer> counts = u.letters.computeIfAbsent(d.ext_id, k -> new ArrayList<>());
        while (counts.size() < d.word.size()) counts.add(0);
        return counts;
    }

    /** Each word game's word with the user's count of each letter, and its prize (WordsLoader). */
    Object words(Req r) {
        User u = r.auth();
        JsonArray words = new JsonArray();
        for (Def d : defs.values()) {
            if (d.word == null) continue;
            JsonArray cells = new JsonArray();
            List<Integer> counts = letters(u, d);
            for (int i = 0; i < d.word.size(); i++) cells.add(Json.obj("value", d.word.get(i), "count", counts.get(i)));
            words.add(Json.obj("game", d.ext_id, "letters", cells, "prize", d.wordPrize));
        }
        return Json.ok("words", words);
    }

    /** Pays the word's prize to the wallet for one of each of its letters; refused while a letter is missing. */
    Object payWord(Req r) {
        User u = r.auth();
        Def d = def(r.p("game"));
        if (d == null || d.word == null) return Json.fail(61, "game.not.found");
        List<Integer> counts = letters(u, d);
        if (counts.contains(0)) return Json.fail(62, "word.not.collected");
        for (int i = 0; i < counts.size(); i++) counts.set(i, counts.get(i) - 1);
        u.wallet += d.wordPrize * 100;
        return Json.ok();
    }

    /** The group holder, then one holder per game, with the image files their screens and designs name. */
    List<JsonObject> holders(Req r, String density) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject group = data.getAsJsonObject("group");
        JsonArray groupImages = new JsonArray();
        for (JsonElement n : group.getAsJsonArray("images")) groupImages.add(file(r, "android_" + n.getAsString() + "_" + density + ".png"));
        String groupId = group.get("_id").getAsString();
        out.add(Json.obj("_id", groupId, "type", "group", "name_ru", group.get("name").getAsString(), "available", 2,
                "data", Json.obj("resources", Json.obj("images", groupImages))));
        for (Def d : defs.values()) {
            String design = data.getAsJsonObject("designs").get(d.kind).toString()
                    .replace("{game}", d.ext_id).replace("{name}", d.name);
            TreeSet<String> names = new TreeSet<>();
            for (JsonElement n : data.getAsJsonArray("gameImages")) names.add(d.ext_id + n.getAsString());
            Matcher m = IMAGE.matcher(design);
            while (m.find()) names.add(m.group(1));
            JsonArray images = new JsonArray();
            for (String n : names) images.add(file(r, "android_" + n + density + ".png"));
            JsonObject holder = Json.obj("_id", d.ext_id, "type", "instant", "ext_id", d.ext_id, "parentId", groupId,
                    "name_ru", d.name, "available", 2, "is_default_design", true, "visibleInReceipts", true,
                    "data", Json.obj("min_bet", d.price, "max_bet", d.price * 100, "draw_superprize", d.superPrize,
                            "superPrizeHint_ru", d.hint, "saleAvailable", true, "resources", Json.obj("images", images)),
                    "ticketDataTemp", Json.parseObject(design));
            out.add(holder);
        }
        return out;
    }

    private static JsonObject file(Req r, String name) {
        return Json.obj("name", name, "_id", name, "url", r.base + "/v1/cms/files/" + name);
    }
}
