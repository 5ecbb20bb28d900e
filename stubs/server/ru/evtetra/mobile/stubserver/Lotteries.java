package ru.evtetra.mobile.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import ru.evtetra.mobile.stubserver.Model.Combo;

/**
 * The lotteries of data.json and their draws. Each lottery draws on a fixed schedule; the past
 * draws of the schedule form the archive, and a draw whose sale has stopped is played on the next
 * request, without waiting for its time: the draw before the one on sale is always played (its numbers come from a random generator seeded with game and draw number, so a draw
 * always has the same result).
 */
final class Lotteries {
    static final long MINUTE = 60_000L;

    /** One lottery of data.json ("lotteries"). */
    static final class Def {
        String ext_id;
        JsonObject name;
        String type = "manual";
        /** 2 puts it on the main screen; 1 keeps it for checking, results and tickets only. */
        int available = 2;
        boolean saleAvailable = true;
        long betCost;
        long maxTicketCost;
        boolean visibleInReceipts = true;
        boolean visibleInChecking = true;
        boolean visibleInResults = true;
        Colors colors;
        Schedule schedule;
        Rules rules;
        /** Prize in roubles per match key: "5" (five numbers) or "5+1" (five plus the extra field). */
        Map<String, Long> prizes = new LinkedHashMap<>();
        /** Match key that wins the super prize. */
        String superAt;
        long superPrize;
        Long additionalPrize;
        JsonObject superPrizeHint;
        List<Integer> multiDraws = List.of(1);
        List<Integer> multipliers = List.of(1);
        /** How many upcoming draws the game screen offers to choose from (0: none). */
        int specialDraws;
    }

    static final class Colors {
        String text;
        List<String> background;
        String ticket;
        String game;
    }

    static final class Schedule {
        int intervalMinutes = 1440;
        /** Minutes after midnight (server zone) of the first draw of a day. */
        int offsetMinutes;
        int stopSaleMinutes = 10;
        /** Number of the first draw still on sale when the server starts. */
        int currentNumber = 1;
        int archive = 30;
        int ahead = 5;
    }

    /** A ticket picks pick of 1..max (+ extraPick of 1..extraMax); a draw draws draw (+ drawExtra). */
    static final class Rules {
        int pick;
        int max;
        int extraPick;
        int extraMax;
        int draw;
        int drawExtra;
        /** 90-ball tickets of 30 numbers; the draw is the order of drawn balls. */
        boolean bingo;
        /** Digits 0..9 that may repeat, compared by position (Top3). */
        boolean digits;
    }

    static final class Draw {
        String game;
        long id;
        int number;
        long date;
        long stopSale;
        List<Integer> combo = new ArrayList<>();
        List<Integer> extra = new ArrayList<>();
        boolean completed;
        long superPrize;
        boolean superPrizeWon;
        int ticketCount;
        int betsCount;
        long summPayed;
    }

    final Map<String, Def> defs = new LinkedHashMap<>();
    private final Map<String, TreeMap<Integer, Draw>> draws = new LinkedHashMap<>();

    Lotteries(List<Def> list, long now) {
        int index = 1;
        for (Def d : list) {
            defs.put(d.ext_id, d);
            TreeMap<Integer, Draw> byNumber = new TreeMap<>();
            draws.put(d.ext_id, byNumber);
            long interval = d.schedule.intervalMinutes * MINUTE;
            long slot = firstSlotAfter(d.schedule, now);
            for (int k = -d.schedule.archive; k < d.schedule.ahead; k++) {
                Draw draw = newDraw(d, index, d.schedule.currentNumber + k, slot + k * interval);
                byNumber.put(draw.number, draw);
                if (draw.stopSale <= now) play(d, draw);
            }
            index++;
        }
    }

    private static long firstSlotAfter(Schedule s, long now) {
        Calendar c = Calendar.getInstance(Json.ZONE);
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long interval = s.intervalMinutes * MINUTE;
        long slot = c.getTimeInMillis() + s.offsetMinutes * MINUTE;
        while (slot - s.stopSaleMinutes * MINUTE <= now) slot += interval;
        while (slot - interval - s.stopSaleMinutes * MINUTE > now) slot -= interval;
        return slot;
    }

    private Draw newDraw(Def d, int lotteryIndex, int number, long date) {
        Draw draw = new Draw();
        draw.game = d.ext_id;
        draw.id = lotteryIndex * 1_000_000L + number;
        draw.number = number;
        draw.date = date;
        draw.stopSale = date - d.schedule.stopSaleMinutes * MINUTE;
        draw.superPrize = d.superPrize + (number % 7) * (d.superPrize / 20);
        return draw;
    }

    /** Plays every draw whose sale has stopped and keeps schedule.ahead draws open. */
    void roll(long now) {
        for (Def d : defs.values()) {
            TreeMap<Integer, Draw> byNumber = draws.get(d.ext_id);
            for (Draw draw : byNumber.values()) {
                if (!draw.completed && draw.stopSale <= now) play(d, draw);
            }
            long open = byNumber.values().stream().filter(x -> !x.completed).count();
            for (; open < d.schedule.ahead; open++) append(d);
        }
    }

    /** Schedules the draw after the last one. */
    private void append(Def d) {
        TreeMap<Integer, Draw> byNumber = draws.get(d.ext_id);
        Draw last = byNumber.lastEntry().getValue();
        Draw next = newDraw(d, (int) (last.id / 1_000_000L), last.number + 1, last.date + d.schedule.intervalMinutes * MINUTE);
        byNumber.put(next.number, next);
    }

    private void play(Def d, Draw draw) {
        Random r = new Random(d.ext_id.hashCode() * 1_000_003L + draw.number);
        Rules rules = d.rules;
        if (rules.bingo) {
            List<Integer> balls = range(1, 90);
            Collections.shuffle(balls, r);
            draw.combo = new ArrayList<>(balls.subList(0, rules.draw));
        } else {
            draw.combo = pick(r, rules.draw, rules.digits ? 0 : 1, rules.digits ? 9 : rules.max, rules.digits);
            if (rules.drawExtra > 0 && rules.extraMax > 0) {
                draw.extra = pick(r, rules.drawExtra, 1, rules.extraMax, false);
            } else if (rules.drawExtra > 0) {
                // A bonus ball from the balls left in the drum.
                List<Integer> rest = range(1, rules.max);
                rest.removeAll(draw.combo);
                Collections.shuffle(rest, r);
                draw.extra = new ArrayList<>(rest.subList(0, rules.drawExtra));
            }
        }
        draw.completed = true;
        draw.superPrizeWon = r.nextInt(12) == 0;
        draw.ticketCount = 20_000 + r.nextInt(80_000);
        draw.betsCount = draw.ticketCount + r.nextInt(40_000);
        draw.summPayed = draw.betsCount * d.betCost / 2;
    }

    // --- lookups ---------------------------------------------------------------------------

    Def def(String game) {
        return game == null ? null : defs.get(game);
    }

    Draw draw(String game, int number) {
        TreeMap<Integer, Draw> byNumber = draws.get(game);
        return byNumber == null ? null : byNumber.get(number);
    }

    /** Draws of a game, newest first. */
    List<Draw> all(String game) {
        TreeMap<Integer, Draw> byNumber = draws.get(game);
        return byNumber == null ? List.of() : new ArrayList<>(byNumber.descendingMap().values());
    }

    /** The draw a new ticket goes to: the given number if it is still on sale, else the first on sale. */
    Draw onSale(String game, Integer number, long now) {
        List<Draw> ascending = all(game);
        Collections.reverse(ascending);
        for (Draw d : ascending) {
            if (d.completed || d.stopSale <= now) continue;
            if (number == null || d.number == number) return d;
        }
        return null;
    }

    /** Makes sure draws up to the given number exist (multi-draw tickets reach past the schedule). */
    void extendTo(String game, int number) {
        while (draws.get(game).lastKey() < number) append(def(game));
    }

    static String status(Draw d, long now) {
        return d.completed ? "COMPLETED" : d.stopSale <= now ? "PLAYING" : "WAITING";
    }

    // --- combinations ----------------------------------------------------------------------

    static List<Integer> range(int from, int to) {
        List<Integer> out = new ArrayList<>();
        for (int i = from; i <= to; i++) out.add(i);
        return out;
    }

    static List<Integer> pick(Random r, int count, int from, int to, boolean repeat) {
        List<Integer> out = new ArrayList<>();
        if (repeat) {
            for (int i = 0; i < count; i++) out.add(from + r.nextInt(to - from + 1));
            return out;
        }
        List<Integer> pool = range(from, to);
        Collections.shuffle(pool, r);
        out.addAll(pool.subList(0, Math.min(count, pool.size())));
        Collections.sort(out);
        return out;
    }

    /** A random combination of the given sizes (0 means the game's usual size). */
    Combo randomCombo(Def d, Random r, int numbers, int extra) {
        if (d.rules.bingo) return bingoTicket(r);
        Combo c = new Combo();
        Rules rules = d.rules;
        c.numbers = rules.digits ? pick(r, rules.pick, 0, 9, true)
                : pick(r, numbers > 0 ? numbers : rules.pick, 1, rules.max, false);
        if (rules.extraPick > 0) c.extra = pick(r, extra > 0 ? extra : rules.extraPick, 1, rules.extraMax, false);
        return c;
    }

    /**
     * A 90-ball ticket: six rows of five numbers, a row holding at most one number of each
     * column (1-9, 10-19 ... 80-90), in row order as the ticket view draws them.
     */
    static Combo bingoTicket(Random r) {
        Combo c = new Combo();
        List<Integer> used = new ArrayList<>();
        for (int row = 0; row < 6; row++) {
            List<Integer> columns = range(0, 8);
            Collections.shuffle(columns, r);
            List<Integer> chosen = new ArrayList<>(columns.subList(0, 5));
            Collections.sort(chosen);
            for (int col : chosen) {
                int low = col == 0 ? 1 : col * 10;
                int high = col == 8 ? 90 : col * 10 + 9;
                int n;
                do {
                    n = low + r.nextInt(high - low + 1);
                } while (used.contains(n));
                used.add(n);
                c.numbers.add(n);
            }
        }
        StringBuilder code = new StringBuilder("1045");
        for (int i = 0; i < 8; i++) code.append(r.nextInt(10));
        c.barCode = code.toString();
        return c;
    }

    // --- prizes ----------------------------------------------------------------------------

    /** "m" or "m+e": matched main numbers, plus matched extra numbers where the game has them. */
    static String matchKey(Def d, Combo c, Draw draw) {
        if (d.rules.digits) {
            int m = 0;
            for (int i = 0; i < Math.min(c.numbers.size(), draw.combo.size()); i++) {
                if (c.numbers.get(i).equals(draw.combo.get(i))) m++;
            }
            return String.valueOf(m);
        }
        int m = 0;
        for (int n : c.numbers) if (draw.combo.contains(n)) m++;
        if (d.rules.drawExtra == 0) return String.valueOf(m);
        List<Integer> own = d.rules.extraPick > 0 ? c.extra : c.numbers;
        int e = 0;
        for (int n : own) if (draw.extra.contains(n)) e++;
        return m + "+" + e;
    }

    /** Prize in roubles of one combination in one draw, before the bet's multiplier. */
    static long prize(Def d, Combo c, Draw draw) {
        if (draw == null || !draw.completed) return 0;
        String key = matchKey(d, c, draw);
        if (key.equals(d.superAt)) return draw.superPrize;
        Long p = d.prizes.get(key);
        if (p == null && key.contains("+")) {
            String plain = key.substring(0, key.indexOf('+'));
            if (plain.equals(d.superAt)) return draw.superPrize;
            p = d.prizes.get(plain);
        }
        return p == null ? 0 : p;
    }

    // --- JSON ------------------------------------------------------------------------------

    /** A draw as the app's DrawItem (and the older DrawInfo parser) reads it. */
    JsonObject drawJson(Draw d, long now) {
        Def def = def(d.game);
        List<String> combination = new ArrayList<>();
        for (int n : d.combo) combination.add(String.valueOf(n));
        for (int n : d.extra) combination.add(String.valueOf(n));
        JsonArray categories = new JsonArray();
        JsonArray winners = new JsonArray();
        JsonArray main = new JsonArray();
        Random r = new Random(d.id);
        List<Map.Entry<String, Long>> table = new ArrayList<>(def.prizes.entrySet());
        if (def.superAt != null && !def.prizes.containsKey(def.superAt)) table.add(0, Map.entry(def.superAt, d.superPrize));
        table.sort((a, b) -> Long.compare(prizeOf(def, b, d), prizeOf(def, a, d)));
        int category = 1;
        int drawn = 0;
        for (Map.Entry<String, Long> e : table) {
            long amount = prizeOf(def, e, d);
            boolean top = e.getKey().equals(def.superAt);
            int count = !d.completed ? 0 : top ? (d.superPrizeWon ? 1 : 0) : 1 + r.nextInt(category * category * 40);
            categories.add(Json.obj("number", category, "prize", amount, "prizesCount", count));
            winners.add(Json.obj("participants", count, "amount", amount, "totalAmount", amount * count, "category", category));
            JsonObject tour = Json.obj("winCat", category, "amount", amount, "countWins", count);
            if (def.rules.bingo && d.completed) {
                // Bingo tours: the balls drawn during each tour, as a comma separated list.
                int size = d.combo.size() / table.size();
                int end = category == table.size() ? d.combo.size() : drawn + size;
                tour.addProperty("numbers", join(d.combo.subList(drawn, end)));
                drawn = end;
            }
            main.add(tour);
            category++;
        }
        List<Integer> allNumbers = new ArrayList<>(d.combo);
        allNumbers.addAll(d.extra);
        JsonObject winningCategories = Json.obj("main", main, "numbers", allNumbers);
        return Json.obj(
                "id", d.id,
                "number", d.number,
                "game", d.game,
                "date", Json.plainDate(d.date),
                "dateStartSales", Json.plainDate(d.date - def.schedule.intervalMinutes * MINUTE),
                "dateStopSales", Json.plainDate(d.stopSale),
                "superPrize", String.valueOf(d.superPrize),
                "superPrizeWon", d.superPrizeWon,
                "winningCombination", combination,
                "winningCategories", d.completed ? winningCategories.toString() : null,
                "videoLink", "",
                "winners", winners,
                "categories", categories,
                "ticketCount", d.ticketCount,
                "betsCount", d.betsCount,
                "summPayed", d.summPayed,
                "fundIncreased", d.completed ? (float) (d.summPayed / 10) : 0f,
                "ticketPrice", def.betCost,
                "completed", d.completed,
                "status", status(d, now),
                "jackpots", List.of(d.superPrize, def.additionalPrize == null ? d.superPrize / 10 : def.additionalPrize));
    }

    private static long prizeOf(Def def, Map.Entry<String, Long> e, Draw d) {
        return e.getKey().equals(def.superAt) ? d.superPrize : e.getValue();
    }

    private static String join(List<Integer> numbers) {
        StringBuilder b = new StringBuilder();
        for (int n : numbers) b.append(b.length() == 0 ? "" : ",").append(n);
        return b.toString();
    }

    /** A lottery as CMSLottery reads it from the CMS config. */
    JsonObject cmsLottery(Def d, long now, Integer waitingTickets) {
        Draw current = onSale(d.ext_id, null, now);
        JsonObject draw = current == null ? null : Json.obj(
                "status", status(current, now),
                "draw_superprize", current.superPrize,
                "draw_stopsale_date", current.stopSale,
                "draw_number", current.number,
                "draw_date", current.date,
                "min_version", 0,
                "multi_draws", d.multiDraws,
                "multipliers", d.multipliers,
                "saleAvailable", d.saleAvailable,
                "superPrizeHint", d.superPrizeHint,
                "shouldUseCMSSuperPrize", false,
                "draw_additionalPrize", d.additionalPrize);
        JsonArray special = new JsonArray();
        if (d.specialDraws > 0 && current != null) {
            List<Draw> open = all(d.ext_id);
            Collections.reverse(open);
            for (Draw x : open) {
                if (x.completed || x.stopSale <= now || special.size() >= d.specialDraws) continue;
                special.add(Json.obj("id", x.id, "number", x.number, "date", x.date, "superPrize", x.superPrize,
                        "jackpots", List.of(x.superPrize), "betCost", d.betCost, "multiDraws", d.multiDraws));
            }
        }
        return Json.obj(
                "available", d.available,
                "ext_id", d.ext_id,
                "name", d.name,
                "type", d.type,
                "draw", draw,
                "colors", colorsJson(d.colors),
                "visibleInReceipts", d.visibleInReceipts,
                "visibleInChecking", d.visibleInChecking,
                "visibleInResults", d.visibleInResults,
                "saleAvailable", d.saleAvailable,
                "maxTicketCost", d.maxTicketCost,
                "betCost", d.betCost,
                "waitingTickets", waitingTickets,
                "specialDraws", special,
                "hasBanner", false);
    }

    private static JsonObject colorsJson(Colors c) {
        List<JsonObject> background = new ArrayList<>();
        for (String hex : c.background) background.add(color(hex));
        return Json.obj(
                "textMainColor", color(c.text),
                "textUnselectedColor", Json.obj("hex", c.text, "alpha", 0.5f),
                "ticketBackgroundColor", color(c.ticket),
                "mainBackgroundColor", background,
                "gameBackgroundColor", List.of(color(c.game)));
    }

    private static JsonObject color(String hex) {
        return Json.obj("hex", hex, "alpha", 1f);
    }
}
