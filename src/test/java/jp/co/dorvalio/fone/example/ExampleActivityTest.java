/*
 * Runs ExampleActivity end to end under Robolectric. A local server from AdTestSupport returns the
 * test ad, and the activity is built with that server's URL. The test waits until the AdView turns
 * visible, then checks the data the WebView was given and the layout the SDK set on both views.
 */
package jp.co.dorvalio.fone.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import jp.co.dorvalio.fone.sdk.AdTestSupport;

/** The example's run: the host Activity loads an ad from a local server and shows it. */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    @Test
    public void showsTheServedAd() throws Exception {
        // A plain, uncompressed 200 reply; try-with-resources stops the server even when an
        // assertion fails.
        try (AdTestSupport.Server server = new AdTestSupport.Server(200, false)) {
            Intent intent = new Intent().putExtra(ExampleActivity.EXTRA_AD_URL, server.url());
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
            // Uses the same dp-to-pixel arithmetic as ExampleActivity, so it equals the width the
            // WebView should keep.
            int width = (int) (320 * activity.getResources().getDisplayMetrics().density);

            // A zero clock step runs only main-looper work that is already due. The loop gives up
            // after 20 s, which leaves the next assertion to fail.
            AdTestSupport.idleUntil(() -> activity.adView.getVisibility() == View.VISIBLE, Duration.ZERO);

            assertEquals(View.VISIBLE, activity.adView.getVisibility());
            // The SDK's WebView is the AdView's first child.
            WebView webView = (WebView) activity.adView.getChildAt(0);
            ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView).getLastLoadDataWithBaseURL();
            assertEquals(AdTestSupport.AD_HTML, loaded.data);
            assertEquals("text/html", loaded.mimeType);
            assertEquals("UTF-8", loaded.encoding);
            // Full width, with the ad at its original size in the middle.
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.adView.getLayoutParams().width);
            FrameLayout.LayoutParams adParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
            assertEquals(width, adParams.width);
            assertEquals(Gravity.CENTER, adParams.gravity);
            assertEquals(View.VISIBLE, webView.getVisibility());
        }
    }
}
