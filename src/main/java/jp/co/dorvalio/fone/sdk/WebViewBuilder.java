/*
 * Creates the SDK's WebView with a transparent background, JavaScript on and multiple windows off.
 * This is the common base that WebBrowserActivity then configures further.
 */
package jp.co.dorvalio.fone.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.WebView;

// バージョンによって、WebViewの設定変更が必要
@SuppressWarnings("deprecation")
class WebViewBuilder {
    private static final String TAG = WebViewBuilder.class.getSimpleName();
    private static final boolean DBG = SDKConfig.isDebugMode();

    public WebViewBuilder() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebView create(@NonNull Context context) {
        WebView webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setSupportMultipleWindows(false);

        // setVerticalScrollbarOverlay is deprecated and is applied only below Android 6.0 (API
        // 23).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            webView.setVerticalScrollbarOverlay(true);
        }
        webView.getSettings().setJavaScriptEnabled(true);

        return webView;
    }
}
