/*
 * Full-screen in-app browser. It reads the URL extra set by StartWebBrowser, builds a WebView
 * through WebViewBuilder, and loads the page. All settings are applied in onCreate before loadUrl,
 * so they take effect from the first page.
 */
package jp.co.dorvalio.fone.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class WebBrowserActivity extends Activity {
    private static final String TAG = WebBrowserActivity.class.getSimpleName();
    private static final boolean DBG = SDKConfig.isDebugMode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no intent or no URL, the activity stays open with no content view, and nothing here
        // finishes it.
        if (intent == null) return;
        String adUrl = intent.getStringExtra(StartWebBrowser.KEY_URL);
        if (adUrl == null) return;

        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);

        WebView webBrowser =
                new WebViewBuilder().create(this);
        webBrowser.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Wide viewport plus overview mode open the page zoomed out to the screen width. Pinch
        // zoom can then enlarge it, while the on-screen zoom buttons stay hidden.
        webBrowser.getSettings().setUseWideViewPort(true);
        webBrowser.getSettings().setLoadWithOverviewMode(true);
        webBrowser.getSettings().setSupportZoom(true);
        webBrowser.getSettings().setBuiltInZoomControls(true);

        webBrowser.getSettings().setDisplayZoomControls(false);

        webBrowser.getSettings().setUserAgentString(DeviceInfoUtil.getUserAgent());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webBrowser.setWebViewClient(new WebViewClient());
        webBrowser.setWebChromeClient(new WebChromeClient());

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                         ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(webBrowser, layoutParams);
        webBrowser.loadUrl(adUrl);
    }
}
