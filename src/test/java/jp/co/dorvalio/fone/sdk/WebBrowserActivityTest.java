/*
 * Builds WebBrowserActivity with and without a KEY_URL extra and inspects the view tree it
 * creates: the WebView's loaded URL, height and settings, or an empty content area when no URL is
 * given.
 */
package jp.co.dorvalio.fone.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the in-app browser screen. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    @Test
    public void showsTheGivenPageWithTheSdksUserAgent() {
        // Placing an ad records the SDK's User-Agent.
        new AdView(AdTestSupport.hostActivity());
        Intent intent = new Intent().putExtra(StartWebBrowser.KEY_URL, "http://example.com/landing");
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();

        ViewGroup content = browser.findViewById(android.R.id.content);
        // The content view holds a container whose first child is the WebView; this path breaks if
        // that nesting changes.
        WebView webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("http://example.com/landing", shadowOf(webView).getLastLoadedUrl());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, webView.getLayoutParams().height);
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getUserAgentString().endsWith(" DACFoneSDK"));
        // Wide viewport and pinch zoom, without on-screen zoom buttons.
        assertTrue(settings.getUseWideViewPort());
        assertTrue(settings.getBuiltInZoomControls());
        assertFalse(settings.getDisplayZoomControls());
    }

    @Test
    public void staysOpenWithNoContentWithoutAUrl() {
        // With no extras at all, getStringExtra yields null for KEY_URL.
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();

        assertEquals(0, ((ViewGroup) browser.findViewById(android.R.id.content)).getChildCount());
        // No URL leaves the screen empty but does not call finish().
        assertFalse(browser.isFinishing());
    }
}
