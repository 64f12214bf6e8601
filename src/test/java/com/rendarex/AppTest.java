/*
 * Gives every test class one shared local HTTP server and helpers to reach app resources, logs and
 * the game screen. A test fills served with paths and bodies before it acts. The server answers
 * any request from that map and records it, and awaitLog polls the logs while advancing the main
 * looper so that asynchronous work can finish.
 */
package com.rendarex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rendarex.update.GameActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Base of the tests: one Robolectric configuration for all (the native library loads in one class
 * loader only), and the update and login servers on localhost:18080, serving what a test gives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static and started only once, by the first test, because the port stays bound for the whole
     * run.
     */
    private static HttpServer server;
    /**
     * Keyed by path only, while requests keeps the full URI with its query string.
     */
    protected static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    protected static final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Cleared before each test so that one test's responses and requests never carry into the
        // next.
        served.clear();
        requests.clear();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("localhost", 18080), 0);
            server.createContext("/", AppTest::answer);
            server.start();
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI().toString());
        byte[] body = served.get(exchange.getRequestURI().getPath());
        // A path not in served gets 404 with length -1, which tells the server there is no body.
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    protected static void serve(String path, String text) {
        served.put(path, text.getBytes(StandardCharsets.UTF_8));
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's string resource of that name. */
    protected static String string(String name) {
        // Looks the resource up by name at run time, so a missing name fails only when called.
        return app().getString(app().getResources().getIdentifier(name, "string", app().getPackageName()));
    }

    /** Opens the game screen as the system does; it loads the native library and starts the SDK. */
    protected static GameActivity openGame() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    protected static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Lets time pass until a message of the tag holds the text, and returns it. */
    protected static String awaitLog(String tag, String text) throws InterruptedException {
        // Up to 200 rounds of 50 ms of looper time plus a 20 ms sleep, about 10 s of looper time
        // in all, before the test fails.
        for (int i = 0; i < 200; i++) {
            for (String msg : log(tag)) {
                if (msg.contains(text)) {
                    return msg;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        fail("no " + tag + " log with " + text + " in " + log(tag));
        return null;
    }
}
