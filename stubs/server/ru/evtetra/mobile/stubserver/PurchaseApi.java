/*
 * Every way of creating an order ends in create: the two invoice-request routes call it directly,
 * and createForOlderClient wraps its reply with the payment page URLs. create takes its lines from
 * the cart or from the form's bets, checks the present's phone and code, then debits the chosen
 * balance. It stores the invoice before calling pay, so status finds the invoice whether or not it
 * was settled. status answers only the user who owns the invoice.
 */
package ru.evtetra.mobile.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ru.evtetra.mobile.stubserver.Model.Bet;
import ru.evtetra.mobile.stubserver.Model.Invoice;
import ru.evtetra.mobile.stubserver.Model.Promo;
import ru.evtetra.mobile.stubserver.Model.Ticket;
import ru.evtetra.mobile.stubserver.Model.User;

/**
 * purchase/*: invoices for a bet, the cart or a present. Wallet, bonus and promo code payments
 * are settled at once; card-like payments stay unpaid, as no payment service answers here: their
 * confirmation page (opened by the app in a web view) can only cancel. A paid invoice turns its
 * lines into tickets and empties them from the cart; the status URL then lists the tickets.
 */
final class PurchaseApi {
    private final Store store;

    PurchaseApi(Store store) {
        this.store = store;
    }

    void register(StubServer s) {
        s.get("purchase/invoice/bonus/bet-cost", this::betCostInBonuses);
        s.post("purchase/invoice-request/create", this::create);
        s.post("purchase/invoice-request/register", this::create);
        s.post("purchase/invoice/create-and-register", this::createForOlderClient);
        s.get("purchase/invoice/status", r -> status(r, r.p("invoiceId")));
        s.get("purchase/invoice/status/{id}", r -> status(r, r.group(0)));
        s.post("purchase/present/confirmation/send", this::sendPresentSms);
        s.any("purchase/invoice/show-confirmation", this::confirmationPage);
        s.any("purchase/invoice/card/cancel", this::cancel);
        s.any("purchase/invoice/chronopay/notification", r -> Reply.html(page("Платёж обработан", "<p>Можно вернуться в приложение.</p>")));
    }

    /** The lines an order is about: the bet fields of the form, or cart lines (betIds, empty = all). */
    private List<Bet> orderLines(Req r, User u, List<Long> cartIds) {
        if ("CART".equals(r.p("orderType"))) {
            store.moveStaleCart();
            Set<Long> ids = CartApi.idList(r.p("betIds"));
            List<Bet> lines = new ArrayList<>();
            for (Bet b : store.cartOf(u, null)) {
                if (ids.isEmpty() || ids.contains(b.id)) {
                    lines.add(b);
                    cartIds.add(b.id);
                }
            }
            return lines;
        }
        List<Bet> lines = Bets.fromForm(store, r, u, false);
        lines.addAll(store.instants.fromForm(store, r, u));
        return lines;
    }

    private static long total(List<Bet> lines) {
        long sum = 0;
        for (Bet b : lines) sum += b.price;
        return sum;
    }

    private long bonusPerRouble() {
        return Long.parseLong(store.setting("bonusPerRouble"));
    }

    /** BonusCost: the order's price in bonus points. */
    private Object betCostInBonuses(Req r) {
        User u = r.auth();
        List<Bet> lines = orderLines(r, u, new ArrayList<>());
        if (lines.isEmpty()) return Json.fail(20, "bets.empty");
        return Json.ok("price", total(lines) * bonusPerRouble());
    }

    /** InvoiceModel; statusUrl is resolved by the app against the server root. */
    private Object create(Req r) {
        User u = r.auth();
        List<Long> cartIds = new ArrayList<>();
        List<Bet> lines = orderLines(r, u, cartIds);
        if (lines.isEmpty()) return Json.fail(20, "bets.empty");
        String payment = r.p("paymentType") == null ? "wallet" : r.p("paymentType");
        boolean present = "PRESENT".equals(r.p("orderType"));
        if (present && (r.p("receiverMobile") == null || r.p("receiverMobile").replaceAll("\\D", "").length() < 10)) {
            return Json.fail(21, "phone.not.valid");
        }
        if (present && (payment.equals("wallet") || payment.equals("bonus"))
                && !store.setting("smsCode").equals(r.p("confirmationCode"))) {
            return Json.fail(22, "code.not.valid");
        }

        Invoice inv = new Invoice();
        inv.id = store.id();
        inv.userId = u.id;
        inv.paymentType = payment;
        inv.orderType = r.p("orderType");
        inv.bets = lines;
        inv.cartIds = cartIds;
        inv.total = total(lines);
        inv.receiverMobile = present ? r.p("receiverMobile") : null;
        inv.state = "awaiting";

        switch (payment) {
            case "wallet" -> {
                if (u.wallet < inv.total * 100) return Json.fail(23, "wallet.insufficient.funds");
                u.wallet -= inv.total * 100;
            }
            case "bonus" -> {
                long cost = inv.total * bonusPerRouble() * 100;
                if (u.bonus < cost) return Json.fail(24, "bonus.insufficient");
                u.bonus -= cost;
                store.addBonusHistory(u, -cost, "Оплата билетов бонусами");
            }
            case "promocode" -> {
                List<String> codes = new ArrayList<>();
                long sum = 0;
                for (String code : r.p("promocodes") == null ? new String[0] : r.p("promocodes").split("[,;\\s]+")) {
                    if (code.isEmpty()) continue;
                    Promo p = store.promos.get(code.toUpperCase());
                    if (p == null || !u.promocodes.contains(p.code)) return Json.fail(25, "promocode.not.valid");
                    codes.add(p.code);
                    sum += p.amount;
                }
                if (codes.isEmpty()) return Json.fail(25, "promocode.not.valid");
                if (sum < inv.total) return Json.fail(26, "promocode.insufficient");
                u.promocodes.removeAll(codes);
                inv.promocodes = codes;
            }
            default -> {
                // card, qiwi, webmoney, yandex_money: left unpaid (no payment service here)
            }
        }
        store.invoices.put(inv.id, inv);
        if (List.of("wallet", "bonus", "promocode").contains(payment)) pay(inv);
        return Json.ok("invoiceId", inv.id, "transactionId", 900_000L + inv.id,
                "statusUrl", "/v1/purchase/invoice/status?invoiceId=" + inv.id);
    }

    /** The older client's single call; its Invoice parser also reads the payment page URL. */
    private Object createForOlderClient(Req r) {
        Object result = create(r);
        JsonObject reply = (JsonObject) result;
        if (reply.has("invoiceId")) {
            String url = r.base + "/v1/purchase/invoice/show-confirmation?invoiceId=" + reply.get("invoiceId").getAsLong();
            String done = r.base + "/v1/purchase/invoice/chronopay/notification?orderId=" + reply.get("invoiceId").getAsLong();
            reply.add("params", Json.obj("url", url, "chronopayParams",
                    Json.obj("success_url", done + "&status=confirmed", "decline_url", done + "&status=declined")));
        }
        return reply;
    }

    private void pay(Invoice inv) {
        User buyer = store.users.get(inv.userId);
        for (Bet b : inv.bets) {
            b.created = store.now();
            Ticket t = store.issue(b, buyer, inv.receiverMobile, inv.id);
            inv.ticketIds.add(t.id);
        }
        store.cart.removeIf(b -> inv.cartIds.contains(b.id));
        inv.state = "paid";
    }

    /** TicketInfos of the invoice: "ok" with its tickets once paid (none while a card invoice awaits). */
    private Object status(Req r, String invoiceId) {
        User u = r.auth();
        Invoice inv = null;
        try {
            inv = store.invoices.get(Long.parseLong(invoiceId == null ? "" : invoiceId.trim()));
        } catch (NumberFormatException ignored) {
            // unknown invoice
        }
        if (inv == null || inv.userId != u.id) return Json.fail(31, "invoice.not.found");
        if (inv.state.equals("cancelled")) {
            JsonObject reply = Json.fail(30, "invoice.cancelled");
            reply.addProperty("invoiceId", inv.id);
            return reply;
        }
        List<JsonObject> tickets = new ArrayList<>();
        for (Ticket t : store.tickets) if (inv.ticketIds.contains(t.id)) tickets.add(store.ticketJson(t, u));
        return Json.ok("invoiceId", inv.id, "tickets", tickets);
    }

    private Object sendPresentSms(Req r) {
        User u = r.auth();
        // No SMS goes out here. The code is only printed to the server's console, and it is always
        // the fixed smsCode setting that create checks for a present paid from the wallet or
        // bonus. A real confirmation endpoint would text a code to the buyer's phone.
        System.out.println("  SMS to +" + u.mobile + ": present confirmation code " + store.setting("smsCode"));
        return Json.ok();
    }

    // --- the card payment page -------------------------------------------------------------

    private Invoice invoice(String id) {
        try {
            return store.invoices.get(Long.parseLong(id));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private Object confirmationPage(Req r) {
        Invoice inv = invoice(r.p("invoiceId"));
        if (inv == null) return Reply.html(page("Счёт не найден", ""));
        String prefix = r.base + "/v1/purchase/invoice/card/";
        String body = "<p>Счёт № " + inv.id + "</p><p>Способ оплаты: " + inv.paymentType + "</p>"
                + "<p class='sum'>" + inv.total + " ₽</p>"
                + (inv.state.equals("awaiting")
                ? "<p>Оплатить здесь нельзя: тестовый сервер не связан с платёжной системой.</p>"
                + "<a class='cancel' href='" + prefix + "cancel?invoiceId=" + inv.id + "'>Отменить</a>"
                : "<p>Состояние: " + inv.state + "</p>");
        return Reply.html(page("Оплата картой (тестовый сервер)", body));
    }

    /** Cancels, then sends the web view to the notification URL the app watches for. */
    private Object cancel(Req r) {
        Invoice inv = invoice(r.p("invoiceId"));
        if (inv == null) return Reply.html(page("Счёт не найден", ""));
        if (inv.state.equals("awaiting")) inv.state = "cancelled";
        return Reply.redirect(r.base + "/v1/purchase/invoice/chronopay/notification?orderId=" + inv.id
                + "&status=" + (inv.state.equals("paid") ? "confirmed" : "declined"));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'>"
                + "<meta name='viewport' content='width=device-width, initial-scale=1'><title>" + title + "</title>"
                + "<style>body{font-family:sans-serif;margin:24px;background:#FFFFFF;color:#202020}"
                + "h1{font-size:22px}.sum{font-size:32px;font-weight:bold}"
                + "a{display:block;margin:16px 0;padding:16px;text-align:center;color:#FFFFFF;text-decoration:none;font-size:20px}"
                + ".cancel{background:#C62828}</style></head>"
                + "<body><h1>" + title + "</h1>" + body + "</body></html>";
    }
}
