/*
 * Runs the whole start once, as a smoke run. A stub server on port 8089 is started before the test
 * and stopped after it. The launcher is built and its first started intent is checked to be the
 * main screen. That same intent then builds the main screen, whose network callbacks are allowed
 * to settle before its visible texts are printed and its decor view is rendered into a PNG file.
 */
package ru.evtetra.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ru.evtetra.mobile.ca.presentation.ui.activity.SplashActivity;
import ru.evtetra.mobile.redesign.MainActivity;
import ru.evtetra.mobile.stubserver.StubServer;

/**
 * The start: the stub server, then the launcher activity as Android starts it; the app's own router
 * goes on to the main screen, whose texts are printed and whose screenshot is saved under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void splashRoutesToMainScreen() throws IOException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric only records the launcher's intent, so the main screen is built here from
        // that intent and receives the same extras.
        Intent next = AppDriver.waitForStartedActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Three seconds for the main screen's requests to the stub server to answer before its
        // texts are read.
        AppDriver.settle(3000);
        View root = main.getWindow().getDecorView();
        System.out.println("Main screen texts:\n" + AppDriver.texts(main));
        screenshot(root, "target/main-screen.png");
    }

    public static void screenshot(View root, String path) throws IOException {
        // A view not yet laid out has zero width or height, which createBitmap refuses, so each
        // side is at least one pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The directory may not exist yet; createDirectories does nothing when it already does.
        Files.createDirectories(Paths.get(path).getParent());
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(bitmap);
    }
}
