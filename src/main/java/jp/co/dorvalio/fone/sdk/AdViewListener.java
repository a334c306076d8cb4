/*
 * Callbacks an app receives when an ad tap is handled or an ad fails to load.
 */
package jp.co.dorvalio.fone.sdk;

public interface AdViewListener {
	/**
	 * 広告遷移時に呼出
	 */
	public void onClickedAd();
	
	/**
	 * 広告取得失敗時に呼出
	 */
	public void onLoadFailedAd();
}
