package ru.evtetra.mobile.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import ru.evtetra.mobile.stubserver.Lotteries.Def;
import ru.evtetra.mobile.stubserver.Lotteries.Draw;

/**
 * The CMS of the older version (cms/ResourceClient): the lotteries as resource holders, each with
 * the image files of its pack (data.json "olderCms"), and the packs themselves, a zip of the files
 * asked for by URL. Every file is a small one-colour PNG. The instant games' and the monolottery's
 * holders come from {@link Instants}.
 */
final class OlderCmsApi {
    private final Store store;

    OlderCmsApi(Store store) {
        this.store = store;
    }

    void register(StubServer s) {
        s.get("cms/api/lotteries", this::holders);
        s.get("cms/api/payment_methods", this::payments);
        s.post("cms/api/resources/{hash}", this::pack);
    }

    private JsonObject cms() {
        return store.data.getAsJsonObject("olderCms");
    }

    private JsonObject file(Req r, String name) {
        return Json.obj("name", name, "_id", name, "url", r.base + "/v1/cms/files/" + name);
    }

    /** The payment methods in the older form: a logo names the string cms_ui_pay_* of its interface file. */
    private Object payments(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.data.getAsJsonArray("paymentMethods")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            String url = m.get("url").getAsString();
            m.addProperty("logo_ru", "ios_ui_pay_" + url.substring(url.indexOf(':') + 1));
            out.add(m);
        }
        return out;
    }

    /** A holder of the interface's files, then one draw game holder per lottery. */
    private Object holders(Req r) {
        String density = cms().get("density").getAsString();
        JsonArray ui = new JsonArray();
        for (JsonElement n : cms().getAsJsonArray("ui")) ui.add(file(r, "android_" + n.getAsString() + "_" + density + ".png"));
        JsonArray out = new JsonArray();
        // the interface's files come with the "joker" holder, which is no game of the list
        out.add(Json.obj("_id", "ui", "type", "draw", "ext_id", "__joker", "available", 2,
                "data", Json.obj("resources", Json.obj("images", ui))));
        long now = store.now();
        for (Def d : store.lotteries.defs.values()) {
            Draw draw = store.lotteries.onSale(d.ext_id, null, now);
            JsonArray images = new JsonArray();
            for (JsonElement mask : cms().getAsJsonArray("gameImages")) {
                images.add(file(r, "android_" + d.ext_id + mask.getAsString() + density + ".png"));
            }
            JsonObject data = Json.obj("min_bet", d.betCost, "max_bet", d.maxTicketCost,
                    "multi_draws", d.multiDraws, "multipliers", d.multipliers, "saleAvailable", d.saleAvailable,
                    "resources", Json.obj("images", images));
            if (draw != null) {
                data.addProperty("draw_number", draw.number);
                data.addProperty("draw_date", draw.date);
                data.addProperty("draw_superprize", draw.superPrize);
                data.addProperty("draw_stopsale_date", String.valueOf(draw.stopSale));
                if (d.superPrizeHint != null) data.add("superPrizeHint_ru", d.superPrizeHint.get("ru"));
            }
            out.add(Json.obj("_id", d.ext_id, "type", "draw", "ext_id", d.ext_id, "name_ru", d.name.get("ru"),
                    "available", d.available, "visibleInResults", d.visibleInResults,
                    "visibleInChecking", d.visibleInChecking, "visibleInReceipts", d.visibleInReceipts, "data", data));
        }
        for (JsonObject h : store.instants.holders(r, density)) out.add(h);
        out.add(store.instants.monoHolder(store, r, density));
        return out;
    }

    /** The zip of the files whose URLs the body lists, each under its file name. */
    private Object pack(Req r) throws IOException {
        List<String> names = new ArrayList<>();
        for (JsonElement url : Json.GSON.fromJson(r.body, JsonArray.class)) {
            String u = url.getAsString();
            names.add(u.substring(u.lastIndexOf('/') + 1));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(png(name));
                zip.closeEntry();
            }
        }
        return Reply.bytes("application/zip", bytes.toByteArray());
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xFFFFFF;
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
