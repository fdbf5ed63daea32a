/*
 * Gives each Robolectric test a fresh start and a local HTTP endpoint. start() clears static app
 * state and starts a StubServer that serves files under stubs/server. It then sets the JVM's http
 * proxy properties, so the app's plain-HTTP requests reach that server whatever host they name.
 * answer() can swap in an HttpServer with fixed bodies by moving only the proxy port, and stop()
 * clears the properties and stops whichever servers are running. The static helpers drive the main
 * looper, list taps and started intents for the screen tests.
 */
package net.obdevan.indonews;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import net.obdevan.stubserver.StubServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Runs the stub server for a test, points the app's HTTP traffic at it, and resets the state a
 * process restart would clear (NewsGlobal's lists, the NewsDbHelper singleton).
 */
public class AppTestSupport {
    StubServer server;
    /**
     * Null until answer() runs; stop() and answer() both check for this.
     */
    HttpServer answering;

    public void start() throws Exception {
        // Reset comes first so nothing left in the static lists or the helper singleton by an
        // earlier test in the same JVM reaches this one.
        resetProcessState();
        server = new StubServer(0, new File("stubs/server"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
        if (answering != null) {
            answering.stop(0);
        }
    }

    /** Points the app at a server that answers every version query with version and all else with config. */
    public void answer(String version, String config) throws Exception {
        if (answering != null) {
            answering.stop(0);
        }
        // Port 0 lets the system pick a free port; the previous server was stopped above so its
        // port is released.
        answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answering.createContext("/", exchange -> {
            // The body is chosen by path suffix alone: any path ending in version.php gets
            // version, every other path gets config.
            byte[] body = (exchange.getRequestURI().getPath().endsWith("version.php") ? version : config)
                    .getBytes(StandardCharsets.UTF_8);
            // For HttpServer, -1 means no body and 0 would mean a chunked body of unknown length,
            // so an empty answer must send -1.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        answering.start();
        // Only the port changes; proxyHost still holds the value start() set, so start() must run
        // before answer().
        System.setProperty("http.proxyPort", Integer.toString(answering.getAddress().getPort()));
    }

    /** What a new process starts with. */
    public static void resetProcessState() throws Exception {
        NewsGlobal.lNewsVersionList.clear();
        NewsGlobal.lNewsVersionListDb.clear();
        NewsGlobal.lNewsList.clear();
        NewsGlobal.lDefaultNewsList.clear();
        NewsGlobal.lQuickInfoList.clear();
        NewsGlobal.lSavedNewsList.clear();
        NewsGlobal.dbVersion = 0;
        NewsGlobal.uuidString = "";
        NewsGlobal.newsReload = 0;
        NewsGlobal.saveNewsReload = 0;
        // setAccessible lets the static field be written whatever its visibility; nulling it keeps
        // the next getInstance from returning the helper an earlier test built.
        Field instance = NewsDbHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds (AsyncTasks finish on real threads). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms and idles the main looper each time, so results posted from background
        // threads get to run; after ten seconds the test fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle after the condition holds runs anything the last callback queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and taps its row at position, as a user's tap does. */
    public static void tapRow(ListView list, int position) {
        // A ListView that has never been laid out has no child views; measuring it and laying it
        // out 2000 pixels tall creates the rows, so performItemClick and getChildAt can find them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        shadowOf(list).performItemClick(position);
    }

    /** The intent the activity started last. */
    public static Intent next(Activity from) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call yields
        // the next started intent rather than the same one twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** Starts the activity that from started, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> target) {
        Intent intent = next(from);
        // Fails unless the next started intent names target, then builds that activity with the
        // intent and runs it through setup.
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(target, intent).setup().get();
    }
}
