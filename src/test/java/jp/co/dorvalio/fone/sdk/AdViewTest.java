/*
 * Tests an AdView placed by AdTestSupport: its state right after construction, how failed loads
 * are retried and reported, how clicks on links in the page open a browser, and how the page's
 * JavaScript interface picks which browser opens. Clicks are simulated by calling the WebView
 * client's shouldOverrideUrlLoading and reading back the Intent the activity started.
 */
package jp.co.dorvalio.fone.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;

/** Jobs 1, 3, 4 and 5: placing an AdView, load failures, clicks, and the page's browser choice. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

    private static final String LINK = "http://example.com/landing";

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh activity and fresh
     * click and failure counts.
     */
    private final Activity activity = AdTestSupport.hostActivity();
    private final AdTestSupport.Listener listener = new AdTestSupport.Listener();

    @Test
    public void placedFromALayoutItStartsHiddenWithTheSdksWebView() {
        // This is the attribute-set constructor, the one layout inflation uses.
        AdView adView = new AdView(activity, Robolectric.buildAttributeSet().build());

        assertEquals(View.GONE, adView.getVisibility());
        assertEquals(1, adView.getChildCount());
        WebView webView = AdTestSupport.webViewOf(adView);
        assertEquals(View.GONE, webView.getVisibility());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" DACFoneSDK"));
        // The page's JavaScript bridge is registered under the name DACFoneSDK from the start.
        assertTrue(shadowOf(webView).getJavascriptInterface("DACFoneSDK") instanceof JsInterface);
    }

    @Test
    public void aStatusOtherThan200IsRetriedThreeTimesThenReported() throws Exception {
        try (AdTestSupport.Server server = new AdTestSupport.Server(404, false)) {
            AdView adView = AdTestSupport.placeAdView(activity, listener);
            adView.setUrl(server.url());
            adView.loadAd();

            // Stepping the clock 1 s per round lets delayed retries come due.
            AdTestSupport.idleUntil(() -> listener.failures > 0, Duration.ofSeconds(1));

            // 4 hits is the first request plus three retries; only after those is the single
            // failure reported.
            assertEquals(4, server.hits.get());
            assertEquals(1, listener.failures);
            assertEquals(View.GONE, adView.getVisibility());
        }
    }

    @Test
    public void anUnreachableServerFailsAtOnce() throws Exception {
        int port;
        // Binding port 0 and then closing the socket yields a port that was free a moment ago, so
        // the connection is refused.
        try (ServerSocket unused = new ServerSocket(0)) {
            port = unused.getLocalPort();
        }
        AdView adView = AdTestSupport.placeAdView(activity, listener);
        adView.setUrl("http://127.0.0.1:" + port + "/ad");
        adView.loadAd();

        // The clock stands still: a retry 5 s later could not come.
        AdTestSupport.idleUntil(() -> listener.failures > 0, Duration.ZERO);

        assertEquals(1, listener.failures);
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void anAcceptedClickOpensTheBrowserAndOthersOpenNothing() throws Exception {
        AdView adView = AdTestSupport.placeAdView(activity, listener);

        // A non-http link is consumed but opens nothing, and it is not counted as a click.
        assertNull(click(adView, "myapp://open"));
        Intent opened = click(adView, LINK);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(LINK), opened.getData());
        assertEquals(1, listener.clicks);

        // Within 300 ms of the accepted click.
        WebView webView = AdTestSupport.webViewOf(adView);
        // Still consumed inside the guard, yet nothing is started.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, LINK));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no network, even an accepted link opens nothing, and the click count stays at 1.
        assertNull(click(adView, LINK));
        assertEquals(1, listener.clicks);
    }

    @Test
    public void theAdPageChoosesTheBrowser() throws Exception {
        AdView adView = AdTestSupport.placeAdView(activity, listener);
        try (AdTestSupport.Server server = new AdTestSupport.Server(200, false)) {
            adView.setUrl(server.url());
            adView.loadAd();
            AdTestSupport.idleUntil(() -> adView.getVisibility() == View.VISIBLE, Duration.ZERO);
        }
        JsInterface page = (JsInterface) shadowOf(AdTestSupport.webViewOf(adView)).getJavascriptInterface("DACFoneSDK");

        // Ignored, and quietly.
        page.getServerParam("{browser: oops");
        page.getServerParam(null);

        page.getServerParam("{\"browser\":\"1\"}");
        Intent opened = click(adView, LINK);
        // A browser value of "1" sends clicks to WebBrowserActivity, with the link under KEY_URL.
        assertEquals(WebBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(LINK, opened.getStringExtra(StartWebBrowser.KEY_URL));

        page.getServerParam("{browser: oops");
        page.getServerParam(null);
        // After bad JSON, a null and an empty browser value, the in-app browser still opens.
        page.getServerParam("{\"browser\":\"\"}");
        opened = click(adView, LINK);
        assertEquals(WebBrowserActivity.class.getName(), opened.getComponent().getClassName());

        page.getServerParam("{\"browser\":\"0\"}");
        opened = click(adView, LINK);
        // A browser value of "0" gives an implicit Intent with the link as its data and no
        // component, leaving the choice to the system.
        assertNull(opened.getComponent());
        assertEquals(Uri.parse(LINK), opened.getData());
        // One click is counted for each Intent opened across the three clicks above.
        assertEquals(3, listener.clicks);
    }

    /** Clicks a link in the ad once the 300 ms click guard is over; returns what was started. */
    private Intent click(AdView adView, String url) throws InterruptedException {
        // 310 ms clears the 300 ms guard with 10 ms to spare, so each call counts as a fresh
        // click.
        Thread.sleep(310);
        WebViewClient client = shadowOf(AdTestSupport.webViewOf(adView)).getWebViewClient();
        // Every link is consumed, so the WebView itself never navigates; whether anything opened
        // shows only in the started Intent.
        assertTrue(client.shouldOverrideUrlLoading(AdTestSupport.webViewOf(adView), url));
        return shadowOf(activity).getNextStartedActivity();
    }
}
