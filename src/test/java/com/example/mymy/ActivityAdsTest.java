/*
 * Checks ActivityAds against a real HTTP server started on a free local port before each test.
 * serve() registers a fixed body for a path, setFeed() stores the feed address in default
 * preferences before the activity is built, and idleUntil() polls the main looper while the fetch
 * runs on another thread. The tests cover a full feed with an image and a click, the hand-over of
 * results to the main thread, and a feed address nobody answers.
 */
package com.example.mymy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mymy.until.MyLink;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/** The ads list reads its feed from a server on this machine, named by the feed-address setting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityAdsTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        server.start();
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for exchanges to finish.
        server.stop(0);
    }

    private void serve(String path, byte[] body) {
        // Each request to the path gets status 200 and the same bytes, with the length known up
        // front.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static void setFeed(String url) {
        // commit() writes synchronously, so the activity created next reads the new address.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MyLink.PREF_LINK_ACTIVITY, url).commit();
    }

    /** Runs the main looper until the condition holds or 5 s pass. */
    private static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s; when time runs out it returns quietly and the
        // following assert reports the failure.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listFillsFromTheFeedWithoutOwnPackageAndOpensTheStorePage() throws Exception {
        // A 4x4 red PNG, so any pixel of the loaded image can be checked.
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        serve("/icon.png", png.toByteArray());
        // Three entries; the one with package com.os13.emoji.ikeyboard must be left out, and the
        // last has no image.
        serve("/ads.txt", ("[{\"pkg\":\"com.a\",\"nam\":\"App A\",\"img\":\"" + base + "/icon.png\"},\n"
                + "{\"pkg\":\"com.os13.emoji.ikeyboard\",\"nam\":\"Self\"},\n"
                + "{\"pkg\":\"com.b\",\"nam\":\"App B\"}]").getBytes(StandardCharsets.UTF_8));
        setFeed(base + "/ads.txt");

        ActivityAds activity = Robolectric.buildActivity(ActivityAds.class).setup().get();
        ListView lv = activity.findViewById(R.id.lv);
        // Child views exist only after the list lays out, so both counts are waited for.
        idleUntil(() -> lv.getAdapter().getCount() == 2 && lv.getChildCount() == 2);
        assertEquals(2, lv.getChildCount());
        assertEquals("App A", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_ads)).getText().toString());
        assertEquals("App B", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_ads)).getText().toString());

        ImageView image = lv.getChildAt(0).findViewById(R.id.im_ads);
        // the placeholder shows until the served image has loaded
        idleUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) == Color.RED);
        assertEquals(Color.RED, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));

        // Position 1 is App B, so the store link must name com.b.
        assertTrue(lv.performItemClick(lv.getChildAt(1), 1, 1));
        assertEquals("market://details?id=com.b",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void fetchedEntriesReachTheListOnlyOnTheMainThread() throws Exception {
        // The handler blocks on this latch, so the fetch cannot finish before the activity exists.
        CountDownLatch answer = new CountDownLatch(1);
        byte[] feed = "[{\"pkg\":\"com.a\",\"nam\":\"App A\"}]".getBytes(StandardCharsets.UTF_8);
        server.createContext("/ads.txt", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, feed.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(feed);
            }
        });
        setFeed(base + "/ads.txt");
        ActivityAds activity = Robolectric.buildActivity(ActivityAds.class).setup().get();
        ListView lv = activity.findViewById(R.id.lv);
        answer.countDown();
        // Waits until the main looper has a message queued, meaning the fetch result has been
        // posted but not yet run.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        // the fetch is done and its message waits: the adapter still holds what the list last laid out
        assertEquals(0, lv.getAdapter().getCount());
        // Running that message is what fills the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void unreachableFeedLeavesTheListEmpty() throws Exception {
        int closedPort;
        // The port was free and the socket is closed again, so a connection to it is refused
        // unless something else takes it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        setFeed("http://localhost:" + closedPort + "/ads.txt");
        ActivityAds activity = Robolectric.buildActivity(ActivityAds.class).setup().get();
        ListView lv = activity.findViewById(R.id.lv);
        // Gives the fetch time to fail on its own thread; the idle then runs whatever it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lv.getAdapter().getCount());
    }
}
