/*
 * Checks what AdView and the request classes send and receive, against servers each test starts on
 * 127.0.0.1. Each test starts a load, then calls idleUntil so the request threads run in real time
 * while queued main-looper work delivers results. Assertions come only after that wait.
 */
package jp.co.dorvalio.fone.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** The rules a load rests on: the URL and headers sent, the URL kept, the body decoded, the network. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    /**
     * JUnit builds a new instance for each test, so no test sees another test's activity or
     * listener counts.
     */
    private final Activity activity = AdTestSupport.hostActivity();
    private final AdTestSupport.Listener listener = new AdTestSupport.Listener();

    @Test
    public void theAdvertisingIdReplacesThePlaceholderUnlessTrackingIsLimited() throws Exception {
        // The JDK's HttpServer refuses a raw %% in the request line, so a plain socket reads it.
        List<String> requests = new CopyOnWriteArrayList<>();
        try (ServerSocket server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
            Thread serving = new Thread(() -> {
                // Serves at most two requests, one per loadAd. Any exception, such as the socket
                // closing when the try block ends, ends the thread.
                while (requests.size() < 2) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                        StringBuilder request = new StringBuilder();
                        // Reads header lines up to the blank line that ends them; a GET here
                        // carries no body to read.
                        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                            request.append(line).append('\n');
                        }
                        byte[] body = AdTestSupport.AD_HTML.getBytes(StandardCharsets.UTF_8);
                        OutputStream out = socket.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length
                                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                        out.write(body);
                        out.flush();
                        // Recorded only after the reply is written and flushed, so once
                        // requests.size() reaches 1 the first load has had its answer.
                        requests.add(request.toString());
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            serving.start();
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/ad?ifa=%%IFA%%&again=%%IFA%%";
            // The stub AdvertisingIdClient reads this setting; when it is absent, that stub throws
            // instead.
            Settings.Secure.putString(activity.getContentResolver(), "advertising_id", "ifa-1234");
            AdView adView = AdTestSupport.placeAdView(activity, listener);
            adView.setUrl(url);

            adView.loadAd();
            AdTestSupport.idleUntil(() -> requests.size() == 1, Duration.ZERO);
            // With limit-ad-tracking set to "1", the second load sends the placeholders
            // unreplaced, as the last assertion shows.
            Settings.Secure.putString(activity.getContentResolver(), "limit_ad_tracking", "1");
            adView.loadAd();
            AdTestSupport.idleUntil(() -> requests.size() == 2, Duration.ZERO);
            serving.join(1000);

            // With ID ifa-1234 and tracking not limited, both %%IFA%% become ifa-1234, not just
            // the first.
            assertEquals("GET /ad?ifa=ifa-1234&again=ifa-1234 HTTP/1.1", requests.get(0).split("\n")[0]);
            String userAgent = AdTestSupport.webViewOf(adView).getSettings().getUserAgentString();
            assertTrue(userAgent.endsWith(" DACFoneSDK"));
            // Header lines were joined with \n, so this matches only a whole header line carrying
            // the WebView's full User-Agent.
            assertTrue(requests.get(0).contains("\nUser-Agent: " + userAgent + "\n"));
            assertEquals("GET /ad?ifa=%%IFA%%&again=%%IFA%% HTTP/1.1", requests.get(1).split("\n")[0]);
        }
    }

    @Test
    public void aNullUrlKeepsTheEarlierOneAndAGzipBodyIsShownDecoded() throws Exception {
        try (AdTestSupport.Server server = new AdTestSupport.Server(200, true)) {
            AdView adView = AdTestSupport.placeAdView(activity, listener);
            adView.setUrl(server.url());
            // The null is ignored: the earlier URL stays, and the single hit below proves it was
            // used.
            adView.setUrl(null);
            adView.loadAd();

            AdTestSupport.idleUntil(() -> adView.getVisibility() == View.VISIBLE, Duration.ZERO);

            assertEquals(1, server.hits.get());
            // The server sent gzip with a Content-Encoding header, yet the WebView got the plain
            // HTML, so the body was decoded first.
            assertEquals(AdTestSupport.AD_HTML, shadowOf(AdTestSupport.webViewOf(adView)).getLastLoadDataWithBaseURL().data);
        }
    }

    @Test
    public void withNoConnectedNetworkNoRequestIsMade() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the load must fail without contacting the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try (AdTestSupport.Server server = new AdTestSupport.Server(200, false)) {
            AdView adView = AdTestSupport.placeAdView(activity, listener);
            adView.setUrl(server.url());
            adView.loadAd();

            // Each round moves the main-looper clock on by 1 s, so any work the SDK posts with a
            // delay is also reached.
            AdTestSupport.idleUntil(() -> listener.failures > 0, Duration.ofSeconds(1));

            assertEquals(1, listener.failures);
            assertEquals(0, server.hits.get());
        }
    }

    @Test
    public void overlappingRequestsEachReportToTheirOwnListener() throws Exception {
        // /one is held until all four requests are under way.
        CountDownLatch allSent = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                // Holding back /one's reply keeps all four requests outstanding at once, so a
                // shared or swapped callback would put the wrong path under some key.
                if (path.equals("/one")) {
                    allSent.await();
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still answers, so the client is not left
                // waiting.
                Thread.currentThread().interrupt();
            }
            byte[] body = (path + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Map<String, String> received = new ConcurrentHashMap<>();
        try {
            // One RequestTask and one RequestClient each run two requests, to show that a second
            // execute does not take over the first one's callback.
            RequestTask task = new RequestTask(activity);
            // RequestTask takes the callback first; RequestClient below takes the request first.
            task.execute(response -> received.put("task one", response.getResult()), new Request("GET", base + "/one", null));
            task.execute(response -> received.put("task two", response.getResult()), new Request("GET", base + "/two", null));
            RequestClient client = new RequestClient(activity);
            client.execute(new Request("GET", base + "/one", null), recordTo(received, "client one"));
            client.execute(new Request("GET", base + "/two", null), recordTo(received, "client two"));
            allSent.countDown();

            AdTestSupport.idleUntil(() -> received.size() == 4, Duration.ZERO);
        } finally {
            server.stop(0);
        }

        // Each key got its own path back, which proves each reply reached the listener that asked
        // for it.
        assertEquals("/one\n", received.get("task one"));
        assertEquals("/two\n", received.get("task two"));
        assertEquals("/one\n", received.get("client one"));
        assertEquals("/two\n", received.get("client two"));
    }

    private static RequestClientListener recordTo(Map<String, String> received, String key) {
        return new RequestClientListener() {
            @Override
            public void requestSuccess(Result result) {
                received.put(key, result.getBody());
            }

            @Override
            public void requestFailure(Result result) {
                // A failure still fills the key, so the wait ends and the assertion shows "failed"
                // rather than timing out.
                received.put(key, "failed");
            }
        };
    }
}
