package ru.evtetra.mobile.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.stubserver.Lotteries.Draw;
import ru.evtetra.mobile.stubserver.Model.Promo;
import ru.evtetra.mobile.stubserver.Model.Ticket;
import ru.evtetra.mobile.stubserver.Model.User;

/** users/*: accounts, login, SMS confirmation, wallet, bonuses, promo codes and the user's tickets. */
final class UserApi {
    private final Store store;

    UserApi(Store store) {
        this.store = store;
    }

    void register(StubServer s) {
        s.post("users/login", this::login);
        s.post("users/social-login", this::socialLogin);
        s.post("users/register", this::registerUser);
        s.post("users/send-register-sms", this::sendSms);
        s.post("users/confirm-mobile", this::confirmMobile);
        s.post("users/request-reset-password", this::requestReset);
        s.post("users/reset-password", this::resetPassword);
        s.get("users/info", r -> userInfo(r.auth()));
        s.post("users/oferta/accept", this::acceptOffer);
        s.post("users/settings/push/update", this::pushSettings);
        s.post("users/auto-payments", this::autoPayments);
        s.post("users/push/token/set", this::setPushToken);
        s.post("users/push/token/delete", this::deletePushToken);
        s.get("users/wallet", r -> wallet(r.auth()));
        s.get("users/bonus", this::bonus);
        s.get("users/bonus/history", this::bonusHistory);
        s.get("users/promocodes", this::promocodes);
        s.post("users/promocodes/link", this::linkPromocode);
        s.get("users/waiting-tickets", r -> Json.ok("items", store.waitingCounts(r.auth())));
        s.get("users/tickets", this::tickets);
        s.post("users/tickets/instant-transfer", this::instantTransfer);
        s.get("users/tickets/{ticket}", this::ticket);
        s.get("users/tickets/{ticket}/draw-info", this::ticketDraws);
    }

    // --- login and registration ------------------------------------------------------------

    /** LoginResult; errors travel with HTTP 200 in the errors list, which the login screen reads. */
    private JsonObject loginResult(User u) {
        return Json.ok("token", store.newToken(u), "phoneConfirmed", u.phoneConfirmed,
                "wallet", String.valueOf(walletId(u)), "mobile", u.mobile);
    }

    private Object login(Req r) {
        User u = store.findUser(r.p("login"));
        if (u == null || !u.password.equals(r.p("password"))) return Json.fail(1, "auth.wrong");
        return loginResult(u);
    }

    private Object socialLogin(Req r) {
        String service = r.p("socialServiceName");
        String token = r.p("socialToken");
        for (User u : store.users.values()) {
            if (token != null && token.equals(u.socials.get(service))) return loginResult(u);
        }
        JsonObject reply = Json.fail(2, "user.not.found");
        reply.add("socialRegData", Json.obj("email", "", "firstName", ""));
        return reply;
    }

    private Object registerUser(Req r) {
        String login = r.p("user_name");
        String email = r.p("email");
        String password = r.p("user_password");
        String phone = r.p("phone") == null ? "" : r.p("phone").replaceAll("\\D", "");
        List<String> errors = new ArrayList<>();
        if (login == null || login.isBlank() || store.findUser(login) != null) errors.add("user_login.exists");
        if (email != null && !email.isBlank() && store.findUser(email) != null) errors.add("email.exists");
        if (phone.length() < 10 || phone.length() > 15) errors.add("phone.not.valid");
        else if (store.byMobile(phone) != null) errors.add("phone.exists");
        if (password == null || password.length() < 6) errors.add("password.not.valid");
        if (!"true".equals(r.p("accept"))) errors.add("registration.not.permitted");
        if (!errors.isEmpty()) return Json.fail(3, errors.toArray(new String[0]));

        User u = new User();
        u.id = store.id();
        u.login = login;
        u.email = email;
        u.password = password;
        u.mobile = phone;
        u.firstName = login;
        u.lastName = "";
        u.ofertaAccepted = true;
        if (r.p("socialToken") != null) u.socials.put(r.p("socialServiceName"), r.p("socialToken"));
        store.users.put(u.id, u);
        store.claimPresents(u);
        System.out.println("  SMS to +" + u.mobile + ": code " + store.setting("smsCode"));
        return loginResult(u);
    }

    private Object sendSms(Req r) {
        User u = r.auth();
        System.out.println("  SMS to +" + u.mobile + ": code " + store.setting("smsCode"));
        return Json.ok();
    }

    /** The app's number check sends its code only once its offer box is ticked: the offer is accepted too. */
    private Object confirmMobile(Req r) {
        User u = r.auth();
        if (!store.setting("smsCode").equals(r.p("sms_code"))) return Json.fail(4, "code.not.valid");
        u.phoneConfirmed = true;
        u.ofertaAccepted = true;
        return Json.ok();
    }

    private Object requestReset(Req r) {
        User u = store.findUser(r.p("login"));
        if (u == null) return Json.fail(2, "user.not.found");
        String code = store.setting("resetCode");
        store.resetCodes.put(u.id, code);
        System.out.println("  password reset code for " + u.login + ": " + code);
        return Json.ok();
    }

    private Object resetPassword(Req r) {
        String code = r.p("code");
        for (User u : store.users.values()) {
            if (code != null && code.equals(store.resetCodes.get(u.id))) {
                String password = r.p("password");
                if (password == null || password.length() < 6) return Json.fail(5, "password.not.valid");
                u.password = password;
                store.resetCodes.remove(u.id);
                return Json.ok();
            }
        }
        return Json.fail(4, "code.not.valid");
    }

    // --- profile and settings --------------------------------------------------------------

    private static long walletId(User u) {
        return 40_000_000L + u.id;
    }

    /** UserInfo: here "status" is the registration status, not the envelope's "ok". */
    private JsonObject userInfo(User u) {
        return Json.ok(
                "status", "registered",
                "id", u.id,
                "login", u.login,
                "firstName", u.firstName,
                "lastName", u.lastName,
                "email", u.email,
                "mobile", u.mobile,
                "city", u.city,
                "birthDate", u.birthDate,
                "gender", u.gender,
                "vipLevel", u.vipLevel,
                "ofertaAccepted", u.ofertaAccepted,
                "pushSettings", u.pushSettings,
                "autoPaymentsInfo", Json.obj("status", u.autoPayments, "amount", u.autoPaymentsAmount));
    }

    private Object acceptOffer(Req r) {
        r.auth().ofertaAccepted = true;
        return Json.ok();
    }

    private Object pushSettings(Req r) {
        User u = r.auth();
        String param = r.p("param");
        if (param == null || !u.pushSettings.containsKey(param)) return Json.fail(6, "param.not.valid");
        u.pushSettings.put(param, "on".equals(r.p("value")) ? "on" : "off");
        return Json.ok();
    }

    private Object autoPayments(Req r) {
        User u = r.auth();
        u.autoPayments = "on".equals(r.p("status")) ? "on" : "off";
        if (r.i("amount") != null) u.autoPaymentsAmount = r.i("amount");
        return Json.ok();
    }

    private Object setPushToken(Req r) {
        r.auth().pushToken = r.p("token");
        return Json.ok();
    }

    /** Also called on logout, when the token may already be gone. */
    private Object deletePushToken(Req r) {
        User u = r.user();
        if (u != null) u.pushToken = null;
        return Json.ok();
    }

    // --- money -----------------------------------------------------------------------------

    /** Wallet; amounts in kopecks. identLevel is 0, 5 or 10 (sent as text, as the model types it). */
    private JsonObject wallet(User u) {
        return Json.ok(
                "id", walletId(u),
                "amount", u.wallet,
                "safeAmount", u.wallet,
                "subAmount", 0,
                "identified", !"0".equals(u.identLevel),
                "identLevel", u.identLevel,
                "identState", "0",
                "ofertaAccepted", u.ofertaAccepted);
    }

    /** Bonuses; amounts in hundredths of a bonus point. */
    private Object bonus(Req r) {
        User u = r.auth();
        return Json.ok("id", walletId(u), "amount", u.bonus, "expireAmount", u.bonusExpiring);
    }

    private Object bonusHistory(Req r) {
        return Json.obj("status", "ok", "transactions", r.auth().bonusHistory);
    }

    private Object promocodes(Req r) {
        User u = r.auth();
        JsonArray list = new JsonArray();
        for (String code : u.promocodes) {
            Promo p = store.promos.get(code.toUpperCase());
            if (p != null) list.add(promoJson(p));
        }
        return Json.ok("promocodes", list);
    }

    private JsonObject promoJson(Promo p) {
        return Json.obj("code", p.code, "title", p.title, "game", p.game, "amount", p.amount,
                "promoActionId", p.promoActionId,
                "expirationDate", Json.isoDate(store.now() + p.validDays * 86_400_000L));
    }

    private Object linkPromocode(Req r) {
        User u = r.auth();
        String code = r.p("promocode") == null ? "" : r.p("promocode").trim().toUpperCase();
        Promo p = store.promos.get(code);
        if (p == null) return Json.fail(1, "promocode.not.found");
        if (store.linkedPromocodes.contains(code)) return Json.fail(2, "promocode.already.used");
        store.linkedPromocodes.add(code);
        u.promocodes.add(p.code);
        return Json.ok();
    }

    // --- tickets ---------------------------------------------------------------------------

    /** filter: all, waiting, gifts, winners; pages count from 0. */
    private Object tickets(Req r) {
        User u = r.auth();
        String filter = r.p("filter") == null ? "all" : r.p("filter");
        String game = r.p("game");
        List<JsonObject> matching = new ArrayList<>();
        int waiting = 0;
        for (Ticket t : store.ticketsOf(u)) {
            if (store.isWaiting(t)) waiting++;
            if (game != null && !game.isEmpty() && !game.equals(t.game)) continue;
            boolean keep = switch (filter) {
                case "waiting" -> store.isWaiting(t);
                case "gifts" -> t.giftTo != null;
                case "winners" -> store.prizeOf(t) > 0;
                default -> true;
            };
            if (keep) matching.add(store.ticketJson(t, u));
        }
        int perPage = Math.max(1, r.i("perPage", 40));
        int from = Math.max(0, r.i("page", 0)) * perPage;
        List<JsonObject> page = from >= matching.size() ? List.of() : matching.subList(from, Math.min(matching.size(), from + perPage));
        return Json.ok("waitingCount", waiting, "tickets", page);
    }

    private Object ticket(Req r) {
        User u = r.auth();
        Ticket t = store.ticket(u, r.group(0));
        return Json.ok("tickets", t == null ? List.of() : List.of(store.ticketJson(t, u)));
    }

    private Object ticketDraws(Req r) {
        User u = r.auth();
        Ticket t = store.ticket(u, r.group(0));
        List<JsonObject> draws = new ArrayList<>();
        if (t != null) for (Draw d : store.drawsOf(t)) draws.add(store.lotteries.drawJson(d, store.now()));
        return Json.ok("draws", draws);
    }

    /** Moves a ticket's prize to the wallet. */
    private Object instantTransfer(Req r) {
        User u = r.auth();
        Ticket t = store.ticket(u, r.p("id"));
        if (t == null || t.userId != u.id) return Json.fail(1, "ticket.not.found");
        long prize = store.prizeOf(t);
        if (prize <= 0 || store.isWaiting(t)) return Json.fail(2, "ticket.not.won");
        if (t.prizePaid) return Json.fail(3, "prize.already.paid");
        t.prizePaid = true;
        u.wallet += prize * 100;
        // a word game's ticket paid in money gives its letter up
        if (t.instantLetter != null) store.instants.moveLetter(u, store.instants.def(t.game), t.instantLetter, -1);
        // the client counts a transfer as done by its error code 0
        return Json.ok("errorCode", 0);
    }
}
