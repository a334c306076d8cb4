package jp.co.dorvalio.fone.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The example's run: the host Activity loads an ad from a local server and shows it. */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    private static final String AD_HTML = "<html><body><a href=\"http://example.com/\">ad</a></body></html>";

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad", exchange -> {
            byte[] body = AD_HTML.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void showsTheServedAd() throws Exception {
        Intent intent = new Intent().putExtra(ExampleActivity.EXTRA_AD_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/ad");
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();

        long deadline = System.currentTimeMillis() + 10_000;
        while (activity.adView.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        ShadowWebView.LoadData loaded = shadowOf((WebView) activity.adView.getChildAt(0)).getLastLoadData();
        assertEquals(AD_HTML, loaded.data);
        assertEquals("text/html", loaded.mimeType);
    }
}
