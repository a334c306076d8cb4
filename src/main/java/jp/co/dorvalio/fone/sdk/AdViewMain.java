/*
 * Shows the ad in a WebView that starts hidden inside a FrameLayout. init creates the
 * AdViewController first, because building the WebView reads the controller's JsInterface and
 * sends link taps to it. loadAd asks the controller to fetch the ad. A non-null body is loaded as
 * HTML and the frame is centered and made visible; a failure or a null body hides the frame and
 * calls onLoadFailedAd. Every link tap in the page goes to adClick, and onClickedAd fires only
 * when adClick returns true.
 */
package jp.co.dorvalio.fone.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

class AdViewMain extends FrameLayout {

	private static final String TAG = AdViewMain.class.getSimpleName();
	@SuppressWarnings("unused")
	private static final boolean DBG = SDKConfig.isDebugMode();
	/*** MIMETYPE ***/
	private static final String VIEW_MIMETYPE = "text/html";
	/*** ENCODING ***/
	private static final String VIEW_ENCODING = "UTF-8";
	
	private AdViewController adViewController;
	private AdViewListener adViewListener;
	private WebView adView;

	/**
	 * コンストラクタ
	 * 
	 * @param context アプリケーションコンテキスト
	 */
	public AdViewMain(Context context) {
		super(context);
		init();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context アプリケーションコンテキスト
	 * @param attrs XML属性
	 */
	public AdViewMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * URL設定
	 *
	 * @param url url
	 */
	public void setUrl(@NonNull final String url) {
		getController().setUrl(url);
	}

	/**
	 * 広告表示
	 */
	public void loadAd() {
		getController().execute(new AdViewControllerListener() {
			@Override
			public void requestSuccess(Result result) {
				Logger.d(TAG, "requestSuccess:"+result.getMessage());

				String body = result.getBody();
				if (body == null) {
					Logger.d(TAG, "no Body");
					notifyLoadFailedAd();
					return;
				}
				// The body is shown as UTF-8 HTML, as it came, not URL-escaped. A null body counts as
				// a load failure and hides the view.
				adView.loadDataWithBaseURL(null, body, VIEW_MIMETYPE, VIEW_ENCODING, null);
				
				setGravityAdView(Gravity.CENTER);
				setVisibilityAdView(View.VISIBLE);
			}

			@Override
			public void requestFailure(Result result) {
				Logger.d(TAG, "requestFailure:"+result.getMessage());
				notifyLoadFailedAd();
			}
		});
	}

	/**
	 * 広告クリック・取得失敗を通知するリスナを設定
	 * 
	 * @param l AdViewListener
	 */
	public void setAdViewListener(AdViewListener l) {
		adViewListener = l;
	}

	private AdViewController getController() {
		return adViewController;
	}

	/**
	 * 初期化.
	 * コントローラ生成.
	 * View生成.
	 */
	private void init() {
		// Must run before initViews, because createWebView calls getController and would get null
		// otherwise.
		adViewController = new AdViewController(getContext());
		initViews();
	}

	/**
	 * View初期化.
	 */
	private void initViews() {
		// The frame and the WebView both stay GONE until a successful load, so a pending or failed
		// ad takes no layout space.
		setVisibility(View.GONE);
		adView = createWebView();
		adView.setVisibility(View.GONE);
		addView(adView);
	}

	/**
	 * WebViewを生成します
	 */
    private WebView createWebView() {
    	WebViewClient webViewClient = new WebViewClient() {
			
    		@Override
    		public void onPageFinished(WebView view, String url) {
    			Logger.d(TAG, "onPageFinished");
    		}
    		
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.d(TAG, "click:" + url);
				
			    if (getController().adClick(url)) {
			    	notifyClickedAd();
			    }
			    
				// Returning true for every URL stops the WebView from navigating by itself; a tap
				// has effect only through adClick.
				return true;
			}
        };
		WebView webView = new WebViewBuilder().create(getContext());
		
        // The result is the WebView's default agent, a space and the SDK name. It is recorded in
        // DeviceInfoUtil so that HttpClient sends the same User-Agent on ad requests.
        String ua = webView.getSettings().getUserAgentString() + ' ' + SDKConfig.getSdkName();
        webView.getSettings().setUserAgentString(ua);
		DeviceInfoUtil.setUserAgent(ua);
		
    	// Exposes the controller's JsInterface to page script under the SDK name, so the ad page
    	// can report its JSON settings.
    	webView.addJavascriptInterface(getController().getJsInterface(), SDKConfig.getSdkName());
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient());
        return webView;
    }
	
	/**
	 * 広告Viewの配置を変更
	 */
	private void setGravityAdView(int gravity) {
		// Reads the size the frame was given, widens the frame to MATCH_PARENT and gives the
		// original size to the WebView. For example, a 320 x 50 frame becomes full width and 50
		// high, with a 320 x 50 WebView centered in it. getLayoutParams must not be null here,
		// which holds once the view has been added to a parent.
		int w = getLayoutParams().width;
		int h = getLayoutParams().height;
		Logger.d(TAG, "w:"+w+" h:"+h);
		
		getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		getLayoutParams().height = h;
		
		LayoutParams layoutParams = (LayoutParams) adView.getLayoutParams();
		if (layoutParams != null) {
	    	layoutParams.gravity = gravity;
	    	layoutParams.width = w;
			layoutParams.height = h;
	    }
	}
	
	/**
	 * ViewGroupと広告Viewの表示-非表示.
	 * 生成時はGONE.
	 * 
	 * @param visibility View.setVisibility準拠
	 */
	private void setVisibilityAdView(int visibility) {
		setVisibility(visibility);
		adView.setVisibility(visibility);
	}
	
	/**
	 * 広告取得失敗
	 */
	private void notifyLoadFailedAd() {
		// Hides the ad even when no listener is set.
		setVisibilityAdView(View.GONE);
		if (adViewListener == null) {
            return;
        }
		adViewListener.onLoadFailedAd();
	}

	/**
	 * 広告クリック
	 */
	private void notifyClickedAd() {
		if (adViewListener == null) {
            return;
        }
		adViewListener.onClickedAd();
	}
	
}
