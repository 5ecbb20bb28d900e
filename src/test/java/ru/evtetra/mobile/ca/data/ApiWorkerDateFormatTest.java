/*
 * Starts a loopback HTTP server on port 8089 before each test and serves the JSON held in newsBody
 * at the news path, so ApiWorker's own main service and its Gson fetch and parse a real answer.
 * The test first serves a year-month-day date and checks each calendar field of the parsed News
 * item. It then serves a day-first date and expects the call to fail with a JsonSyntaxException
 * somewhere in the cause chain. The server is stopped after each test.
 */
package ru.evtetra.mobile.ca.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import ru.evtetra.mobile.redesign.kotlin.models.news.News;

/** The dates ApiWorker's Gson reads from server answers (news items carry a java.util.Date). */
@RunWith(RobolectricTestRunner.class)
public class ApiWorkerDateFormatTest {
    /**
     * Stays null until a bind succeeds; the retry loop in startServer runs on that condition.
     */
    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread on each request, hence
     * volatile.
     */
    private volatile String newsBody;

    @Before
    public void startServer() throws Exception {
        // the base URL is fixed by R.string.server; wait a little if another run holds the port
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 8089), 0);
            } catch (BindException e) {
                // 61 bind attempts with 60 sleeps of 500 ms, so about 30 s in all before the
                // BindException is rethrown.
                if (attempt == 60) throw e;
                Thread.sleep(500);
            }
        }
        server.createContext("/v1/service/news", exchange -> {
            // The body is read on every request, so a test can change newsBody between calls; the
            // length is taken from the UTF-8 bytes, not the characters.
            byte[] bytes = newsBody.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // The null check covers a setup whose bind never succeeded.
        if (server != null) server.stop(0);
    }

    private static String news(String date) {
        // Builds a one-item news list; the date is put in without escaping, so callers pass plain
        // digits, dots, dashes and colons.
        return "{\"news\":[{\"title\":\"t\",\"date\":\"" + date + "\",\"shortText\":\"s\",\"text\":\"x\"}]}";
    }

    @Test
    public void serverDatesParseOnlyAsYearMonthDayTime() {
        newsBody = news("2020-01-31 23:59:07");
        // blockingGet waits for the call's single result, so any parse failure surfaces here as a
        // thrown exception.
        News parsed = ApiWorker.INSTANCE.createMainService().getNews(1, 1).blockingGet();
        Calendar date = Calendar.getInstance();
        // The Calendar reads the Date in the default time zone, and the asserted fields are
        // compared in that zone.
        date.setTime(parsed.getNews().get(0).getDate());
        assertEquals(2020, date.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, date.get(Calendar.MONTH));
        assertEquals(31, date.get(Calendar.DAY_OF_MONTH));
        assertEquals(23, date.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, date.get(Calendar.MINUTE));
        assertEquals(7, date.get(Calendar.SECOND));

        newsBody = news("31.01.2020 23:59:07");
        try {
            ApiWorker.INSTANCE.createMainService().getNews(1, 1).blockingGet();
            fail("a date in another format must not parse");
        } catch (RuntimeException e) {
            Throwable t = e;
            while (t != null && !(t instanceof JsonSyntaxException)) t = t.getCause();
            assertTrue("expected a JsonSyntaxException, got " + e, t != null);
        }
    }
}
