package jp.co.dorvalio.fone.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class StartWebBrowser {
    private static final String TAG = StartWebBrowser.class.getSimpleName();
    private static final boolean DBG = SDKConfig.isDebugMode();

    public static final String KEY_URL = "url";

    public StartWebBrowser() {
    }

    /**
     * internalBrowser opens WebBrowserActivity with the URL as an extra. Otherwise ACTION_VIEW
     * hands the URI to any app that claims it, and ActivityNotFoundException propagates if none
     * does.
     */
    public void start(Context context, boolean internalBrowser, String url) {
        Intent intent;
        if (internalBrowser) {
            // Internal Browser
            Logger.d("Internal Browser");
            intent = new Intent(context, WebBrowserActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra(KEY_URL, url);
        } else {
            // External Browser
            Logger.d("External Browser");
            Uri uri = Uri.parse(url);
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        context.startActivity(intent);
    }
}
