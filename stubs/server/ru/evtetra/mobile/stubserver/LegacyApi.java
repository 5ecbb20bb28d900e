package ru.evtetra.mobile.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.stubserver.Model.Bet;
import ru.evtetra.mobile.stubserver.Model.Promo;
import ru.evtetra.mobile.stubserver.Model.Ticket;
import ru.evtetra.mobile.stubserver.Model.User;

/**
 * Paths only the older client (network/Client.java) calls: its host config, update check,
 * promo code purchase, instant games, wallet withdrawal. The shared paths live with the others.
 */
final class LegacyApi {
    private final Store store;

    LegacyApi(Store store) {
        this.store = store;
    }

    void register(StubServer s) {
        s.get("app_config.json", r -> Json.obj("server_url", r.base + "/mobile/api/",
                "android_cms_servers", Json.obj("test", r.base + "/v1/cms/", "stage", r.base + "/v1/cms/", "prod", r.base + "/v1/cms/")));
        s.get("latest", r -> Json.obj("active", false, "sborka", String.valueOf(store.settings.get("androidAppVersion")),
                "version", store.setting("androidAppVersionName"), "file", r.base + "/v1/latest.apk"));
        s.post("users/push/message/log/received", r -> Json.ok());
        s.get("users/payment-methods/available", this::availablePayments);
        s.post("purchase/ticket/promocode", this::promocodePurchase);
        s.post("games/abcde/words", r -> store.instants.words(r));
        s.post("games/abcde/pay", r -> store.instants.payWord(r));
        s.post("games/abcde/play", r -> store.instants.play(store, r));
        s.post("games/sportloto/play", r -> store.instants.play(store, r));
        s.post("wallet/withdraw/send-sms", this::withdrawSms);
        s.post("wallet/withdraw/w1-url", this::withdrawUrl);
        s.any("wallet/withdraw/page", this::withdrawPage);
        s.post("wallet/withdraw/confirm", r -> {
            r.auth();
            return Reply.empty();
        });
    }

    private Object availablePayments(Req r) {
        r.auth();
        List<String> methods = new ArrayList<>();
        for (JsonElement e : store.data.getAsJsonArray("paymentMethods")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("active").getAsInt() == 1) methods.add(m.get("url").getAsString());
        }
        return Json.ok("methods", methods);
    }

    /** Buys the bet of the form with one linked promo code ("code"); PromocodeResult. */
    private Object promocodePurchase(Req r) {
        User u = r.auth();
        Promo p = store.promos.get(r.p("code") == null ? "" : r.p("code").toUpperCase());
        if (p == null || !u.promocodes.contains(p.code)) return Json.obj("status", "error", "error", "promocode.not.valid");
        List<Bet> lines = Bets.fromForm(store, r, u, false);
        if (lines.isEmpty()) return Json.obj("status", "error", "error", "bet.not.valid");
        u.promocodes.remove(p.code);
        Ticket first = null;
        for (Bet b : lines) {
            Ticket t = store.issue(b, u, null, 0);
            if (first == null) first = t;
        }
        return Json.ok("ticketId", first.id);
    }

    private Object withdrawSms(Req r) {
        User u = r.auth();
        System.out.println("  SMS to +" + u.mobile + ": withdrawal code " + store.setting("smsCode"));
        return Json.ok();
    }

    private Object withdrawUrl(Req r) {
        r.auth();
        if (!store.setting("smsCode").equals(r.p("code"))) return Json.fail(62, "code.wrong");
        return Json.ok("url", r.base + "/v1/wallet/withdraw/page?token=" + r.token);
    }

    private Object withdrawPage(Req r) {
        User u = store.byToken(r.token != null ? r.token : r.p("token"));
        String body = u == null ? "<p>Нужно войти в приложение.</p>" : "<p>Доступно к выводу: " + u.wallet / 100 + " ₽</p>";
        return Reply.html(PurchaseApi.page("Вывод средств (тестовый сервер)", body));
    }
}
