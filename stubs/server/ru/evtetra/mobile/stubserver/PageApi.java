package ru.evtetra.mobile.stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import ru.evtetra.mobile.stubserver.Model.User;

/**
 * Things the app shows rather than parses: placeholder pictures for banners and winners, and the
 * wallet top-up page it opens in a web view (with the token headers; it adds no money, as no
 * payment service answers here), the agreement page of the registration.
 */
final class PageApi {
    private final Store store;

    PageApi(Store store) {
        this.store = store;
        System.setProperty("java.awt.headless", "true");
    }

    void register(StubServer s) {
        s.get("img/{name}", this::image);
        s.get("agreement", r -> Reply.html(PurchaseApi.page("Условия договора (тестовый сервер)",
                "<p>Регистрируясь, пользователь соглашается с условиями участия в лотереях.</p>")));
        for (String path : new String[]{"wallet/refill", "users/wallet/refill"}) s.get(path, this::refillPage);
    }

    /**
     * A placeholder picture: one solid colour derived from the name, the name written across it.
     * Size from w and h (default 640 x 320), caption from text (default the file name).
     */
    private Object image(Req r) throws IOException {
        String name = r.group(0).replaceFirst("\\.png$", "");
        int w = Math.min(2000, Math.max(16, r.i("w", 640)));
        int h = Math.min(2000, Math.max(16, r.i("h", 320)));
        String text = r.p("text") != null ? r.p("text") : name;
        float hue = (name.hashCode() & 0xffff) / 65535f;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor(hue, 0.55f, 0.55f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, Math.min(h / 5, w / Math.max(6, text.length())))));
        FontMetrics m = g.getFontMetrics();
        g.drawString(text, (w - m.stringWidth(text)) / 2, (h + m.getAscent() - m.getDescent()) / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }

    /** The top-up page: the balance, and no way to add money. */
    private Object refillPage(Req r) {
        User u = store.byToken(r.token != null ? r.token : r.p("token"));
        if (u == null) return Reply.html(PurchaseApi.page("Пополнение кошелька", "<p>Нужно войти в приложение.</p>"));
        return Reply.html(PurchaseApi.page("Пополнение кошелька (тестовый сервер)", "<p>Баланс: " + u.wallet / 100 + " ₽</p>"
                + "<p>Пополнить здесь нельзя: тестовый сервер не связан с платёжной системой.</p>"));
    }
}
