package ru.evtetra.mobile.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.evtetra.mobile.stubserver.Lotteries.Def;
import ru.evtetra.mobile.stubserver.Lotteries.Draw;
import ru.evtetra.mobile.stubserver.Model.Bet;
import ru.evtetra.mobile.stubserver.Model.Combo;
import ru.evtetra.mobile.stubserver.Model.User;

/**
 * Reads the bets the app sends: a form field named after the lottery whose value is the bet
 * serialised by Gson (LottoBet, KenoBet, RuslottoBet ...: coupons with fields, or a multi bet
 * with only counts, then the server picks the numbers). Each combination becomes one line.
 */
final class Bets {
    private Bets() {
    }

    /**
     * All bets of the form (or query); fails the request when a bet cannot be placed. The pay
     * screen multiplies a manual bet's price by draws and multiplier before sending it; the game
     * screen's cart button does not, so perDrawPrice asks for that multiplication here.
     */
    static List<Bet> fromForm(Store store, Req r, User u, boolean perDrawPrice) {
        List<Bet> lines = new ArrayList<>();
        Map<String, String> fields = new LinkedHashMap<>(r.query);
        fields.putAll(r.form);
        for (Map.Entry<String, String> field : fields.entrySet()) {
            Def d = lotteryOfKey(store, field.getKey());
            if (d == null) continue;
            JsonObject bet = Json.parseObject(field.getValue());
            if (bet == null) throw Reply.json(200, Json.fail(10, "bet.not.valid"));
            lines.addAll(parse(store, d, bet, u, perDrawPrice));
        }
        return lines;
    }

    /** The lottery a form key names; the older client appends "_design" to it. */
    private static Def lotteryOfKey(Store store, String key) {
        Def d = store.lotteries.def(key);
        if (d == null && key.contains("_")) d = store.lotteries.def(key.substring(0, key.indexOf('_')));
        return d;
    }

    static List<Bet> parse(Store store, Def d, JsonObject bet, User u, boolean perDrawPrice) {
        long now = store.now();
        if (!d.saleAvailable) throw Reply.json(200, Json.fail(11, "sale.not.available"));
        JsonObject params = bet.has("params") && bet.get("params").isJsonObject() ? bet.getAsJsonObject("params") : new JsonObject();
        int drawings = Math.max(1, intOf(bet, params, "drawingsCount", 1));
        int multiplier = Math.max(1, intOf(bet, params, "multiplier", 1));
        Integer drawNumber = Json.integer(value(bet, params, "drawId"));
        Draw first = store.lotteries.onSale(d.ext_id, drawNumber, now);
        if (first == null && drawNumber != null) {
            Draw current = store.lotteries.onSale(d.ext_id, null, now);
            if (drawNumber <= current.number) throw Reply.json(200, Json.fail(12, "draw.sale.closed"));
            store.lotteries.extendTo(d.ext_id, drawNumber);
            first = store.lotteries.draw(d.ext_id, drawNumber);
        }
        if (first == null) throw Reply.json(200, Json.fail(12, "draw.sale.closed"));

        List<Combo> combos = coupons(store, value(bet, params, "coupons"));
        if (combos.isEmpty()) combos = coupons(store, value(bet, params, "tickets"));
        if (combos.isEmpty()) {
            // A multi bet: only counts, the server fills in the numbers.
            Long priceHint = Json.lng(value(bet, params, "price"));
            Integer count = Json.integer(value(bet, params, "couponsCount"));
            if (count == null) count = Json.integer(value(bet, params, "ticketsCount"));
            if (count == null && priceHint != null) count = (int) (priceHint / Math.max(1, d.betCost * drawings * multiplier));
            int numbers = intOf(bet, params, "numbersCount", 0);
            int extra = intOf(bet, params, "extraNumbersCount", 0);
            Integer mode = Json.integer(value(bet, params, "mode"));
            int tickets = Math.min(1000, Math.max(1, count == null ? 1 : count));
            for (int i = 0; i < tickets; i++) {
                Combo c = store.lotteries.randomCombo(d, store.random, numbers, extra);
                c.type = mode;
                combos.add(c);
            }
        }
        Long price = Json.lng(value(bet, params, "price"));
        // A field with more numbers than the lottery's pick is a system bet: one line per pick-sized subset.
        // A field's own multiplier (the older client's Keno sends it there) stands for the bet's.
        long[] weights = new long[combos.size()];
        int[] multipliers = new int[combos.size()];
        long sum = 0;
        for (int i = 0; i < combos.size(); i++) {
            multipliers[i] = combos.get(i).multiplier != null ? combos.get(i).multiplier : multiplier;
            sum += weights[i] = systemCombos(d, combos.get(i)) * multipliers[i];
        }
        long total = price != null && price > 0 ? price : d.betCost * sum * drawings;
        if (perDrawPrice && price != null && "manual".equals(Json.str(bet.get("gameType")))) total *= drawings * multiplier;

        List<Bet> lines = new ArrayList<>();
        for (int i = 0; i < combos.size(); i++) {
            Bet b = new Bet();
            b.id = store.id();
            b.userId = u.id;
            b.game = d.ext_id;
            b.combo = combos.get(i);
            // The bet's price is split over its combinations by their weight; the last one takes the remainder.
            b.price = total * weights[i] / sum;
            if (i == combos.size() - 1) b.price = total - lines.stream().mapToLong(x -> x.price).sum();
            b.firstDraw = first.number;
            b.drawings = drawings;
            b.multiplier = multipliers[i];
            b.created = now;
            lines.add(b);
        }
        store.lotteries.extendTo(d.ext_id, first.number + drawings - 1);
        return lines;
    }

    /**
     * C(n, pick) for a field of n numbers of a plain pick lottery; a digits lottery's "combo" field
     * plays every order of its digits (mode 9: six, 10: three); 1 for every other combination.
     */
    private static long systemCombos(Def d, Combo c) {
        if (d.rules != null && d.rules.digits && c.type != null && (c.type == 9 || c.type == 10)) return c.type == 9 ? 6 : 3;
        int k = d.rules == null || d.rules.bingo || d.rules.digits ? 0 : d.rules.pick;
        int n = c.numbers == null ? 0 : c.numbers.size();
        long r = 1;
        for (int i = 1; k > 0 && n > k && i <= k; i++) r = r * (n - k + i) / i;
        return r;
    }

    /** Coupons: bingo ones carry barCode and numbers; the others one field or a list of fields. */
    private static List<Combo> coupons(Store store, JsonElement coupons) {
        List<Combo> out = new ArrayList<>();
        if (coupons == null || !coupons.isJsonArray()) return out;
        for (JsonElement e : coupons.getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            JsonObject coupon = e.getAsJsonObject();
            if (coupon.has("barCode") || coupon.has("numbers")) {
                Combo c = new Combo();
                c.barCode = Json.str(coupon.get("barCode"));
                c.numbers = Json.ints(coupon.get("numbers"));
                if (c.numbers.isEmpty()) c.numbers = takenNumbers(store, c.barCode);
                out.add(c);
                continue;
            }
            JsonElement fields = coupon.get("fields");
            JsonArray list = new JsonArray();
            if (fields != null && fields.isJsonArray()) list = fields.getAsJsonArray();
            else if (fields != null && fields.isJsonObject()) list.add(fields);
            for (JsonElement f : list) {
                JsonObject field = f.getAsJsonObject();
                Combo c = new Combo();
                c.numbers = Json.ints(field.get("combination"));
                c.extra = Json.ints(field.get("extraCombination"));
                c.type = Json.integer(field.get("mode"));
                c.multiplier = Json.integer(field.get("multiplier"));
                if (!c.numbers.isEmpty()) out.add(c);
            }
        }
        return out;
    }

    private static List<Integer> takenNumbers(Store store, String barCode) {
        for (List<Combo> shown : store.taken.values()) {
            for (Combo c : shown) if (c.barCode != null && c.barCode.equals(barCode)) return c.numbers;
        }
        return new ArrayList<>();
    }

    private static JsonElement value(JsonObject bet, JsonObject params, String name) {
        JsonElement v = bet.get(name);
        return v != null && !v.isJsonNull() ? v : params.get(name);
    }

    private static int intOf(JsonObject bet, JsonObject params, String name, int fallback) {
        Integer v = Json.integer(value(bet, params, name));
        return v == null ? fallback : v;
    }
}
