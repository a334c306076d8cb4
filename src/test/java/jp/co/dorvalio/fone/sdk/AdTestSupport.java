/*
 * Shared by the SDK tests. It builds a resumed host Activity, places an AdView in it with a
 * counting listener, runs a local ad server, and polls for a result while driving Robolectric's
 * main looper. A test creates the Server, points the AdView at url(), calls loadAd, then calls
 * idleUntil on a condition before asserting.
 */
package jp.co.dorvalio.fone.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

/** Test support: a host Activity with a 320x50 AdView, a local ad server, and waiting for results. */
public final class AdTestSupport {

    /**
     * Tests compare the WebView's data with this string exactly, so its % and # must reach the
     * WebView unchanged.
     */
    public static final String AD_HTML = "<html><body><a href=\"http://example.com/#top\">100% ad</a></body></html>\n";

    private AdTestSupport() {
    }

    static Activity hostActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static AdView placeAdView(Activity activity, AdViewListener listener) {
        AdView adView = new AdView(activity);
        FrameLayout layout = new FrameLayout(activity);
        // Here 320x50 is raw pixels, unlike ExampleActivity, which scales by density.
        layout.addView(adView, new FrameLayout.LayoutParams(320, 50));
        activity.setContentView(layout);
        adView.setAdViewListener(listener);
        return adView;
    }

    static WebView webViewOf(AdView adView) {
        return (WebView) adView.getChildAt(0);
    }

    /**
     * Lets the request threads work in real time while the main looper runs, its clock moved on
     * by clockStep each round (zero: only what is due now runs).
     */
    public static void idleUntil(BooleanSupplier done, Duration clockStep) throws InterruptedException {
        // Gives up silently after 20 s; the caller's assertions then report what did not happen.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // The sleep gives the other threads real time to work between looper runs.
            Thread.sleep(20);
            // idleFor moves the clock on by clockStep, then runs posted main-looper work whose
            // time has come. With Duration.ofSeconds(1), a task delayed 5 s runs on about the
            // fifth round.
            shadowOf(Looper.getMainLooper()).idleFor(clockStep);
        }
    }

    /** Counts the listener's calls. */
    static class Listener implements AdViewListener {
        int clicks;
        int failures;

        @Override
        public void onClickedAd() {
            clicks++;
        }

        @Override
        public void onLoadFailedAd() {
            failures++;
        }
    }

    /** A local HTTP server on 127.0.0.1 that answers every request to /ad alike and counts them. */
    public static class Server implements AutoCloseable {
        /**
         * Atomic because the handler runs on server threads while the test thread reads the count.
         */
        final AtomicInteger hits = new AtomicInteger();
        private final HttpServer httpServer;

        public Server(int status, boolean gzip) throws IOException {
            httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // Every request that reaches /ad gets the same status and body; the query string plays
            // no part in matching.
            httpServer.createContext("/ad", exchange -> {
                hits.incrementAndGet();
                byte[] body = AD_HTML.getBytes(StandardCharsets.UTF_8);
                // When zipping, the Content-Length sent below is the compressed size.
                if (gzip) {
                    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                    try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                        out.write(body);
                    }
                    body = zipped.toByteArray();
                    exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                }
                // The body goes out whatever the status, so a 404 still carries the ad HTML.
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            httpServer.start();
        }

        public String url() {
            return "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/ad";
        }

        @Override
        public void close() {
            httpServer.stop(0);
        }
    }
}
