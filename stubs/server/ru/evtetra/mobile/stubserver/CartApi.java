package ru.evtetra.mobile.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import ru.evtetra.mobile.stubserver.Model.Bet;
import ru.evtetra.mobile.stubserver.Model.User;

/** cart/*: the user's cart of bets, one line per combination. */
final class CartApi {
    private final Store store;

    CartApi(Store store) {
        this.store = store;
    }

    void register(StubServer s) {
        s.get("cart/bets", this::bets);
        s.get("cart/state", r -> cartBets(r.auth(), null, -1, 0));
        s.post("cart/add", this::add);
        s.post("cart/remove", this::remove);
    }

    /** Pages count from 0; a page past the end is empty, which ends the screen's paging. */
    private Object bets(Req r) {
        int perPage = r.i("perPage", Integer.parseInt(store.setting("cartPageSize")));
        return cartBets(r.auth(), emptyToNull(r.p("game")), Math.max(0, r.i("page", 0)), Math.max(1, perPage));
    }

    /** CartBets: totals over the whole cart, per-game totals, and one page of lines (none when page < 0). */
    private JsonObject cartBets(User u, String game, int page, int perPage) {
        store.moveStaleCart();
        List<Bet> all = store.cartOf(u, null);
        long totalAmount = 0;
        Map<String, long[]> perGame = new LinkedHashMap<>();
        for (Bet b : all) {
            totalAmount += b.price;
            long[] sums = perGame.computeIfAbsent(b.game, g -> new long[2]);
            sums[0]++;
            sums[1] += b.price;
        }
        List<JsonObject> games = new ArrayList<>();
        perGame.forEach((g, sums) -> games.add(Json.obj("gameType", g, "count", sums[0], "amount", sums[1])));
        JsonObject reply = Json.ok("totalAmount", totalAmount, "totalBets", all.size(), "games", games);
        if (page >= 0) {
            List<Bet> lines = store.cartOf(u, game);
            List<JsonObject> bets = new ArrayList<>();
            for (int i = page * perPage; i < Math.min(lines.size(), (page + 1) * perPage); i++) {
                bets.add(store.cartBetJson(lines.get(i)));
            }
            reply.add("bets", Json.arr(bets));
        }
        return reply;
    }

    private Object add(Req r) {
        User u = r.auth();
        List<Bet> lines = Bets.fromForm(store, r, u, true);
        if (lines.isEmpty()) return Json.fail(10, "bet.not.valid");
        store.cart.addAll(lines);
        return Json.ok();
    }

    /** ids: the lines to drop; with no ids, every line except excludeIds is dropped. */
    private Object remove(Req r) {
        User u = r.auth();
        Set<Long> ids = idList(r.p("ids"));
        Set<Long> excluded = idList(r.p("excludeIds"));
        boolean all = ids.isEmpty();
        store.cart.removeIf(b -> b.userId == u.id && (all ? !excluded.contains(b.id) : ids.contains(b.id)));
        return Json.ok();
    }

    /** "1,2,3" (or "[1, 2, 3]") as ids. */
    static Set<Long> idList(String text) {
        Set<Long> ids = new TreeSet<>();
        if (text == null) return ids;
        for (String part : text.split("\\D+")) if (!part.isEmpty()) ids.add(Long.parseLong(part));
        return ids;
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }
}
