package ru.evtetra.mobile.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.stubserver.Lotteries.Def;
import ru.evtetra.mobile.stubserver.Lotteries.Draw;
import ru.evtetra.mobile.stubserver.Model.Combo;
import ru.evtetra.mobile.stubserver.Model.Ticket;

/** games/take and games/change (the bingo tickets to choose from) and ticket checking. */
final class GameApi {
    private final Store store;

    GameApi(Store store) {
        this.store = store;
    }

    void register(StubServer s) {
        s.post("games/take", r -> coupons(r, List.of()));
        s.post("games/change", r -> coupons(r, tokens(r.p("choosenTickets"))));
        s.post("tickets/check/multi", this::checkMulti);
        s.post("tickets/check", this::checkSingle);
        s.post("tickets/check-external", this::checkExternal);
    }

    // --- tickets to choose from ------------------------------------------------------------

    /** LottoInfos: the kept tickets (by bar code) first, then fresh ones up to the usual count. */
    private Object coupons(Req r, List<String> keep) {
        Def d = store.lotteries.def(r.p("game"));
        if (d == null) return Json.fail(40, "game.not.found");
        String player = r.p("playerId") != null ? r.p("playerId") : r.device != null ? r.device : "guest";
        String key = player + "|" + d.ext_id;
        int count = r.i("count", Integer.parseInt(store.setting("bingoTicketsPerTake")));
        List<Combo> shown = new ArrayList<>();
        for (Combo c : store.taken.getOrDefault(key, List.of())) {
            if (keep.contains(c.barCode)) shown.add(c);
        }
        while (shown.size() < Math.max(count, keep.size())) {
            Combo c = store.lotteries.randomCombo(d, store.random, 0, 0);
            if (c.barCode == null) c.barCode = String.valueOf(200_000_000_000L + store.random.nextInt(999_999_999));
            shown.add(c);
        }
        store.taken.put(key, shown);
        List<JsonObject> tickets = new ArrayList<>();
        for (Combo c : shown) tickets.add(Json.obj("barCode", c.barCode, "numbers", c.numbers));
        return Json.ok("tickets", tickets);
    }

    /** "[A, B]" or ["A","B"] as a list of bar codes. */
    private static List<String> tokens(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) return out;
        for (String part : text.split("[^0-9A-Za-z]+")) if (!part.isEmpty()) out.add(part);
        return out;
    }

    // --- checking --------------------------------------------------------------------------

    /**
     * TicketCheckResults. data is TicketCheckData: mode "ticket_number" with ticketNumber[] or
     * "combination" with combination[] (+ extraCombination[]), and the draw number as "drawing".
     */
    private Object checkMulti(Req r) {
        Def d = store.lotteries.def(r.p("gameType"));
        if (d == null) return Json.fail(40, "game.not.found");
        JsonObject q = Json.parseObject(r.p("data") == null ? "" : r.p("data"));
        if (q == null) return Json.fail(42, "data.not.valid");
        Integer drawing = Json.integer(q.get("drawing"));
        if (drawing != null && store.lotteries.draw(d.ext_id, drawing) == null) return Json.fail(43, "wrong.draw");
        List<JsonObject> results = new ArrayList<>();
        if ("ticket_number".equals(Json.str(q.get("mode"))) || q.has("ticketNumber")) {
            JsonElement numbers = q.get("ticketNumber");
            List<String> list = new ArrayList<>();
            if (numbers != null && numbers.isJsonArray()) for (JsonElement n : numbers.getAsJsonArray()) list.add(Json.str(n));
            else if (numbers != null) list.add(Json.str(numbers));
            for (String number : list) results.add(checkNumber(d, number, drawing));
        } else {
            Combo c = new Combo();
            c.numbers = Json.ints(q.get("combination"));
            c.extra = Json.ints(q.get("extraCombination"));
            c.type = Json.integer(q.get("top3GameMode"));
            List<Draw> draws = new ArrayList<>();
            if (drawing != null) draws.add(store.lotteries.draw(d.ext_id, drawing));
            else for (Draw x : store.lotteries.all(d.ext_id)) {
                if (x.completed) {
                    draws.add(x);
                    break;
                }
            }
            results.add(result(d, null, c, 1, draws));
        }
        return Json.ok("results", results);
    }

    private JsonObject checkNumber(Def d, String number, Integer drawing) {
        for (Ticket t : store.tickets) {
            boolean same = String.valueOf(t.number).equals(number) || number.equals(t.combo.barCode);
            if (!same || !t.game.equals(d.ext_id)) continue;
            List<Draw> draws = new ArrayList<>();
            for (Draw x : store.drawsOf(t)) if (drawing == null || x.number == drawing) draws.add(x);
            return result(d, number, t.combo, t.multiplier, draws);
        }
        return result(d, number, new Combo(), 1, List.of());
    }

    /** TicketCheckResult: one entry per draw with the prize won in it. */
    private JsonObject result(Def d, String number, Combo c, int multiplier, List<Draw> draws) {
        long total = 0;
        JsonArray drawData = new JsonArray();
        for (Draw x : draws) {
            long prize = Lotteries.prize(d, c, x) * multiplier;
            total += prize;
            drawData.add(Json.obj("prize", prize, "draw", store.lotteries.drawJson(x, store.now())));
        }
        return Json.obj("ticketNumber", number, "win", total > 0, "totalPrize", total,
                "monoPrizes", new JsonArray(), "draws", drawData);
    }

    /** The older client's single check: the first result's fields at the top level. */
    private Object checkSingle(Req r) {
        Object multi = checkMulti(r);
        JsonObject reply = (JsonObject) multi;
        if (!reply.has("results") || reply.getAsJsonArray("results").isEmpty()) return reply;
        JsonObject first = reply.getAsJsonArray("results").get(0).getAsJsonObject();
        return Json.ok("win", first.get("win"), "totalPrize", first.get("totalPrize"), "monoPrizes", first.get("monoPrizes"));
    }

    /** The older client's bar code lookup of a paper ticket. */
    private Object checkExternal(Req r) {
        String code = r.p("barcode");
        for (Ticket t : store.tickets) {
            if (String.valueOf(t.number).equals(code) || (code != null && code.equals(t.combo.barCode))
                    || String.valueOf(t.uniqueId).equals(r.p("uniqueId"))) {
                Draw first = store.lotteries.draw(t.game, t.firstDraw);
                return Json.ok("gameType", t.game, "drawNumber", t.firstDraw, "ticketNumber", String.valueOf(t.number),
                        "drawDate", Json.plainDate(first.date));
            }
        }
        return Json.fail(41, "ticket.not.found");
    }
}
