/*
 * Bridge object that page script in the ad WebView can call. getServerParam passes the JSON string
 * it receives to the single registered listener, which AdViewController sets to read the browser
 * setting; with no listener the call is only logged.
 */
package jp.co.dorvalio.fone.sdk;

import android.webkit.JavascriptInterface;

class JsInterface {

	private static final String TAG = JsInterface.class.getSimpleName();
	@SuppressWarnings("unused")
	private static final boolean DBG = SDKConfig.isDebugMode();
	
	OnJsEventListener listener;

    /**
     * JavascriptInterfaceを読み込み
     */
    public JsInterface() {
    	// リスナ初期化
    	listener = null;
    }
    
    /**
     * JavascriptInterfaceのリスナを設定
     * 
     * @param l リスナ
     */
    public void setJsEventListener(OnJsEventListener l) {
    	listener = l;
    }
    
	/**
	 * サーバから取得したjsonの取得
	 * 
	 * @param json サーバから取得したjson
	 */
	@JavascriptInterface
    public void getServerParam(final String json) {
		Logger.d(json);
		// Only methods annotated JavascriptInterface can be reached from script, and WebView
		// invokes this one on a background thread, not the UI thread.
		if (listener != null) {
			listener.onReceive(json);
		}
    }
	
	/**
     * JavascriptInterfaceリスナ
     */
    public interface OnJsEventListener {
    	public void onReceive(String json);
    }
	
}
