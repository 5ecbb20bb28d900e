package ru.evtetra.mobile.stubserver;

/**
 * Paths only the older client (network/Client.java) calls: its host config, update check, push
 * log, instant games. The shared paths live with the others.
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
        s.post("games/abcde/words", r -> store.instants.words(r));
        s.post("games/abcde/pay", r -> store.instants.payWord(r));
        s.post("games/abcde/play", r -> store.instants.play(store, r));
        s.post("games/sportloto/play", r -> store.instants.play(store, r));
    }
}
