package ru.evtetra.mobile.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ru.evtetra.mobile.stubserver.Lotteries.Def;
import ru.evtetra.mobile.stubserver.Lotteries.Draw;
import ru.evtetra.mobile.stubserver.Model.User;

/**
 * service/* and the CMS config: news, draw results, winners, countries, banners, points of sale,
 * and the lottery list the splash screen loads (cms/lotteries, also under the older "lotteries").
 */
final class ServiceApi {
    private final Store store;

    ServiceApi(Store store) {
        this.store = store;
    }

    void register(StubServer s) {
        for (String prefix : List.of("cms/", "")) {
            s.get(prefix + "lotteries", this::lotteries);
            s.get(prefix + "filters", r -> store.data.get("groups"));
            s.get(prefix + "payment_methods", r -> withBase(store.data.get("paymentMethods"), r));
            s.get(prefix + "verification", r -> store.data.get("verification"));
        }
        s.get("service/news", this::news);
        s.get("service/draws/calendar", this::calendar);
        s.get("service/draws/archive", this::archive);
        s.get("service/draws/{game}/{number}", this::drawOfGame);
        s.get("service/draws/{id}", this::drawById);
        s.get("service/winners", this::winners);
        s.get("service/countries", r -> Json.ok("countries", store.data.get("countries")));
        s.get("service/bonus/games-cost", this::gamesCost);
        s.get("service/banners", r -> Json.ok("banners", store.data.get("textBanners")));
        s.get("service/image-banners", this::imageBanners);
        s.get("service/map", this::mapPoints);
        s.post("service/map/feedback", this::feedback);
        s.post("service/call/me/back", this::callMeBack);
    }

    /** Replaces "{base}" in links of the data file with this server's address. */
    static JsonElement withBase(JsonElement e, Req r) {
        return JsonParser.parseString(e.toString().replace("{base}", r.base));
    }

    /** Items of a page; pages count from 1 here (news, winners, archive). */
    private static <T> List<T> page(List<T> all, Req r, int defaultCount) {
        int count = Math.max(1, r.i("count", defaultCount));
        int from = (Math.max(1, r.i("page", 1)) - 1) * count;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + count));
    }

    // --- CMS -------------------------------------------------------------------------------

    /** CMSLotteriesInfo: the lotteries with their open draw, the groups, the latest app version. */
    private Object lotteries(Req r) {
        User u = r.user();
        JsonObject waiting = u == null ? new JsonObject() : store.waitingCounts(u);
        List<JsonObject> list = new ArrayList<>();
        for (Def d : store.lotteries.defs.values()) {
            Integer count = waiting.has(d.ext_id) ? waiting.getAsJsonObject(d.ext_id).get("empty").getAsInt() : 0;
            list.add(store.lotteries.cmsLottery(d, store.now(), count));
        }
        return Json.obj("lotteries", list, "groups", store.data.get("groups"),
                "androidAppVersion", store.settings.get("androidAppVersion"));
    }

    // --- news and winners ------------------------------------------------------------------

    /** News; data.json gives each item's age in days instead of a date. */
    private Object news(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : store.data.getAsJsonArray("news")) {
            JsonObject item = e.getAsJsonObject();
            long date = store.now() - item.get("daysAgo").getAsLong() * 86_400_000L;
            all.add(Json.obj("title", item.get("title"), "shortText", item.get("shortText"), "text", item.get("text"),
                    "date", Json.plainDate(date)));
        }
        return Json.ok("news", page(all, r, 20));
    }

    /** Winners; sort "new" (latest first) or "lucky" (largest prize first). */
    private Object winners(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : withBase(store.data.get("winners"), r).getAsJsonArray()) all.add(e.getAsJsonObject());
        Comparator<JsonObject> order = "lucky".equals(r.p("sort"))
                ? Comparator.comparingLong(o -> -o.get("prize").getAsLong())
                : Comparator.comparingLong(o -> -o.get("id").getAsLong());
        all.sort(order);
        // written with its null fields: the older client reads every field of a winner
        JsonArray people = new JsonArray();
        for (JsonObject o : page(all, r, 20)) people.add(o);
        JsonObject reply = Json.ok();
        reply.add("people", people);
        return Reply.bytes("application/json; charset=utf-8", new com.google.gson.GsonBuilder().serializeNulls()
                .disableHtmlEscaping().create().toJson(reply).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // --- draws -----------------------------------------------------------------------------

    /** DrawItems: the draws of one day (yyyy-MM-dd). */
    private Object calendar(Req r) {
        List<JsonObject> draws = new ArrayList<>();
        String day = r.p("date");
        for (Draw d : store.lotteries.all(r.p("game"))) {
            if (Json.day(d.date).equals(day)) draws.add(store.lotteries.drawJson(d, store.now()));
        }
        return Json.ok("draws", draws);
    }

    /** ArchiveDrawItems: played draws, newest first, filtered by number range, day range, super prize. */
    private Object archive(Req r) {
        List<Draw> played = new ArrayList<>();
        // the older client asks with neither game nor page: then the count is of each game's latest draws
        boolean perGame = r.p("game") == null && r.p("page") == null;
        for (String game : r.p("game") == null ? store.lotteries.defs.keySet() : List.of(r.p("game"))) {
            List<Draw> ofGame = new ArrayList<>();
            for (Draw d : store.lotteries.all(game)) if (d.completed) ofGame.add(d);
            ofGame.sort(Comparator.comparingLong((Draw d) -> -d.date));
            played.addAll(perGame ? ofGame.subList(0, Math.min(ofGame.size(), Math.max(1, r.i("count", 1)))) : ofGame);
        }
        played.sort(Comparator.comparingLong((Draw d) -> -d.date));
        Integer from = r.i("number_from");
        Integer to = r.i("number_to");
        String dayFrom = r.p("date_from");
        String dayTo = r.p("date_to");
        boolean superOnly = "true".equals(r.p("superprize"));
        List<JsonObject> matching = new ArrayList<>();
        for (Draw d : played) {
            String day = Json.day(d.date);
            if (from != null && d.number < from || to != null && d.number > to) continue;
            if (dayFrom != null && day.compareTo(dayFrom) < 0 || dayTo != null && day.compareTo(dayTo) > 0) continue;
            if (superOnly && !d.superPrizeWon) continue;
            matching.add(store.lotteries.drawJson(d, store.now()));
        }
        return Json.ok("draws", perGame ? matching : page(matching, r, 20));
    }

    /** The older client: {"draw": ...} for a draw id. */
    private Object drawById(Req r) {
        for (String game : store.lotteries.defs.keySet()) {
            for (Draw d : store.lotteries.all(game)) {
                if (String.valueOf(d.id).equals(r.group(0))) return Json.ok("draw", store.lotteries.drawJson(d, store.now()));
            }
        }
        return Json.fail(50, "draw.not.found");
    }

    /** The older client: {"draw": ...} for game and draw number. */
    private Object drawOfGame(Req r) {
        Integer number = r.group(1).matches("\\d+") ? Integer.valueOf(r.group(1)) : null;
        Draw d = number == null ? null : store.lotteries.draw(r.group(0), number);
        return d == null ? Json.fail(50, "draw.not.found") : Json.ok("draw", store.lotteries.drawJson(d, store.now()));
    }

    /** GameCostList: the price of one bet of each lottery in bonus points. */
    private Object gamesCost(Req r) {
        long rate = Long.parseLong(store.setting("bonusPerRouble"));
        List<JsonObject> costs = new ArrayList<>();
        for (Def d : store.lotteries.defs.values()) {
            if (d.saleAvailable && d.available == 2) costs.add(Json.obj("game", d.ext_id, "cost", d.betCost * rate));
        }
        return Json.ok("costs", costs);
    }

    // --- banners and points of sale --------------------------------------------------------

    /** Banners of a screen type (1 phone, 9 tablet). */
    private Object imageBanners(Req r) {
        Integer type = r.i("type");
        List<JsonObject> banners = new ArrayList<>();
        for (JsonElement e : withBase(store.data.get("imageBanners"), r).getAsJsonArray()) {
            JsonObject b = e.getAsJsonObject();
            if (type == null || Json.ints(b.get("types")).contains(type)) {
                banners.add(Json.obj("link", b.get("link"), "image", b.get("image")));
            }
        }
        return Json.obj("banners", banners);
    }

    /** MapPoints inside the lb/rt corners ("lat,lon"), matching query, at most count. */
    private Object mapPoints(Req r) {
        double[] lb = corner(r.p("lb"));
        double[] rt = corner(r.p("rt"));
        String query = r.p("query") == null ? "" : r.p("query").toLowerCase();
        JsonArray points = new JsonArray();
        int total = 0;
        for (JsonElement e : store.data.getAsJsonArray("mapPoints")) {
            JsonObject p = e.getAsJsonObject();
            double lat = p.get("lat").getAsDouble();
            double lon = p.get("lon").getAsDouble();
            if (lb != null && rt != null && (lat < lb[0] || lat > rt[0] || lon < lb[1] || lon > rt[1])) continue;
            String text = (Json.str(p.get("name")) + " " + Json.str(p.get("address")) + " " + Json.str(p.get("city"))
                    + " " + Json.str(p.get("metro"))).toLowerCase();
            if (!query.isEmpty() && !text.contains(query)) continue;
            total++;
            if (points.size() < r.i("count", 30)) points.add(p);
        }
        return Json.ok("points", points, "totalCount", total);
    }

    private static double[] corner(String latLon) {
        if (latLon == null) return null;
        String[] parts = latLon.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Object feedback(Req r) {
        store.feedback.add(Json.obj("id", r.p("id"), "rate", r.i("rate"), "comment", r.p("comment"), "device", r.p("device")));
        return Json.ok();
    }

    private Object callMeBack(Req r) {
        User u = r.user();
        System.out.println("  call-back request from " + (u == null ? "guest" : "+" + u.mobile) + ": " + r.p("message"));
        return Json.ok();
    }
}
