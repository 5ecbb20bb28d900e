package ru.evtetra.mobile.activities;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.evtetra.mobile.AppDriver;
import ru.evtetra.mobile.StartApp;

/**
 * The older version's start: the stub server (also over HTTPS on 443 for its config and API host, and on
 * port 80 for the CMS address its config names), then an intent to
 * its SplashActivity; its checks open its main list (a first launch's guide closed), whose texts are
 * printed and whose screenshot is saved under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartOlderApp {
    private OlderApp app;

    @Before
    public void startServer() {
        app = new OlderApp();
    }

    @After
    public void stopServer() {
        app.stop();
    }

    @Test
    public void splashOpensMainList() throws IOException {
        MainActivity main = app.start();
        System.out.println("Older main list texts:\n" + AppDriver.texts(main));
        StartApp.screenshot(main.getWindow().getDecorView(), "target/older-main-list.png");
    }
}
