/*
 * Builds a screen holding one AdView, gives it the URL from the launching Intent, attaches a
 * listener that only logs, then starts the load. The adView field is package-private so that
 * ExampleActivityTest can inspect the view once the ad has loaded.
 */
package jp.co.dorvalio.fone.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import jp.co.dorvalio.fone.sdk.AdView;
import jp.co.dorvalio.fone.sdk.AdViewListener;

/**
 * The host app's part: places a 320x50 AdView, points it at the URL given as the "adUrl" extra
 * and loads the ad.
 */
public class ExampleActivity extends Activity {

    public static final String EXTRA_AD_URL = "adUrl";

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        adView = new AdView(this);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are dp turned into pixels: at density 2.0 the AdView gets 640x100 px. The cast
        // truncates, so a density of 1.5 gives 480x75.
        layout.addView(adView, new FrameLayout.LayoutParams((int) (320 * density), (int) (50 * density)));
        setContentView(layout);

        adView.setUrl(getIntent().getStringExtra(EXTRA_AD_URL));
        adView.setAdViewListener(new AdViewListener() {
            @Override
            public void onClickedAd() {
                Log.i("Example", "ad clicked");
            }

            @Override
            public void onLoadFailedAd() {
                Log.i("Example", "ad failed to load");
            }
        });
        // Called last, so the URL and the listener are already in place when the load starts.
        adView.loadAd();
    }
}
