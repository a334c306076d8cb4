/*
 * Fetches an ad with a fixed GET request and handles taps on it. execute hands the request to a
 * RequestClient obtained from Factory, then relays success or failure to the caller's listener on
 * the Activity's UI thread. Separately, page script calls the shared JsInterface with a JSON
 * string; getBrowser reads its browser key and stores whether taps should use the in-app browser.
 * adClick later applies that stored choice, but only after the click guard, network check and
 * scheme check have passed.
 */
package jp.co.dorvalio.fone.sdk;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

class AdViewController {

	@SuppressWarnings("unused")
	private static final String TAG = AdViewController.class.getSimpleName();

	@SuppressWarnings("unused")
	private static final boolean DBG = SDKConfig.isDebugMode();

	private Factory factory;
	private Context context;
	private AdViewControllerListener adViewControllerListener;
	private JsInterface jsInterface;
	/**
	 * Starts false and changes only when the page reports a non-empty browser value, so taps
	 * before that report pass false to StartWebBrowser.
	 */
	private boolean isInternalBrowser;
	/**
	 * Set through setUrl and read only when execute builds the Request, so setUrl must come before
	 * execute to take effect.
	 */
	private String url;

	// サーバから取得したjsonに「"browser":"1"」の場合、アプリ内にてブラウザ表示
	private static final String KEY_BROWSER = "browser";
	final String INTERNAL_BROWSER_VALUE = "1";

	private static final String SCHEME_MYAPP = "myapp://";

	/**
	 * コンストラクタ
	 * 
	 * @param context アプリケーションコンテキスト
	 */
	public AdViewController(Context context) {
		this.context = context;
		factory = Factory.getInstance();
		jsInterface = new JsInterface();
		isInternalBrowser = false;
	}

	/**
	 * 取得URLを取得
	 * 
	 * @return URL
	 */
	private String getUrl() {
		return url;
	}
	
	/**
	 * 取得URLを設定
	 * 
	 * @param url URL
	 */
	public void setUrl(@NonNull final String url) {
		this.url = url;
	}

	/**
	 * リクエストに設定するBodyを取得
	 * 
	 * @return body
	 */
	private String getBody() {
		// 固定のリクエストのためBodyなし
		return null;
	}
	
	/**
	 * リクエストに設定するBodyを設定
	 * 
	 * @param body Body
	 */
	private void setBody(@NonNull String body) {
		// 固定のリクエストのため設定しない
	}

	/**
	 * HTTPメソッドを取得
	 * 
	 * @return "GET" , "POST", ...
	 */
	private String getMethod() {
		// 固定のリクエストのため常にGET
		return "GET";
	}
	
	/**
	 * HTTPメソッドを設定
	 * 
	 * @param method "GET" , "POST", ...
	 */
	public void setMethod(@NonNull String method) {
		// 固定のリクエストのため設定しない
	}

	/**
	 * アクティビティを取得
	 * 
	 * @return Activity
	 */
	private Activity getActivity() {
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException when a request completes.
		return (Activity) context;
	}

	/**
	 * サーバへのリクエストを実行
	 * 
	 * @param listener リクエスト完了後に呼び出されるリスナ
	 */
	public void execute(final AdViewControllerListener listener) {
		adViewControllerListener = listener;

		// Registered again on each execute, replacing any earlier listener on the same JsInterface
		// instance.
		jsInterface.setJsEventListener(new JsInterface.OnJsEventListener() {
			@Override
			public void onReceive(String json) {
				Logger.d(TAG, "onReceive:"+json);
				getBrowser(json);
			}
		});

		// setMethod and setBody store nothing, so every request is a GET with a null body,
		// whatever the caller passed to them.
		Request request = new Request(getMethod(), getUrl(), getBody());
		RequestClient requestClient = factory.createRequestClient(context);
		requestClient.execute(request, new RequestClientListener() {
			@Override
			public void requestSuccess(final Result result) {
			    Logger.d(TAG, "Result:"
						 + result.getResultCode() + ", "
						 + result.getResultNumber() + ", "
						 + result.getMessage());
				// With no listener the result is dropped; otherwise the callback is posted to the
				// Activity's UI thread so the listener can change views.
				if (adViewControllerListener == null) {
					return;
				}
				getActivity().runOnUiThread(
						new RequestComplete(adViewControllerListener, result, true));
			}

			@Override
			public void requestFailure(final Result result) {
			    Logger.d(TAG, "Result:"
						 + result.getResultCode() + ", "
						 + result.getResultNumber() + ", "
						 + ", "
						 + result.getMessage());
				if (adViewControllerListener == null) {
					return;
				}
				getActivity()
						.runOnUiThread(
								new RequestComplete(adViewControllerListener, result, false));
			}
		});
	}

	/**
	 * JavascriptInterfaceを取得
	 * 
	 * @return JsInterface
	 */
	public JsInterface getJsInterface() {
		return jsInterface;
	}

	/**
	 * サーバから取得したjsonからブラウザ表示方法を取得
	 * 
	 * @param json サーバから取得したjson
	 */
	private void getBrowser(final String json) {
		Logger.d(TAG, "getBrowser");
		if (json == null) {
			return;
		}
		JsonUtil jsonMap = new JsonUtil(json);
	    String isBrowserView = jsonMap.getString(KEY_BROWSER);
	    // A null or empty value keeps the previous setting; "1" selects the in-app browser and any
	    // other value clears it, so {"browser":"0"} sets false.
	    if (isBrowserView == null
	    		|| isBrowserView.isEmpty()) {
	    	return;
	    }
	    
	    if (INTERNAL_BROWSER_VALUE.equals(isBrowserView)) {
	    	isInternalBrowser = true;
	    } else {
	    	isInternalBrowser = false;
	    }
	}
	
	/**
	 * 広告をクリック
	 * 
	 * @param url 広告をクリックしたときの遷移先
	 * @return true 広告クリック完了, false 広告クリック失敗
	 */
	public boolean adClick(final String url) {
		
		if (url == null
				|| context == null) {
    		return false;
    	}
		
		// This check runs before the network and scheme tests, so a tap that those later tests
		// reject still starts a new 300 ms guard window.
		if (ClickControl.isClickGuard()) {
			Logger.d("ClickGuard");
            return false;
        }
		
		NetworkStatus netDs = NetworkStatus.getDataState(context);
		if (netDs == NetworkStatus.UNKNOWN) {
			return false;
		}
		
		// 1. スキーム「myapp://」で始まる場合、何もしない
		// 2. ブラウザへ遷移します
		//   1. サーバから取得したjsonに「"browser":"1"」の場合、アプリ内にてブラウザ表示
		//   2. それ以外の場合、外部ブラウザを起動
		if (url.startsWith(SCHEME_MYAPP)) {
			return false;
		}
		
		StartWebBrowser startWebBrowser = new StartWebBrowser();
		startWebBrowser.start(context, isInternalBrowser, url);
	    return true;
	}

}
