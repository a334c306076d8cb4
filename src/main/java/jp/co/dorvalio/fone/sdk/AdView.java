package jp.co.dorvalio.fone.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

public class AdView extends AdViewMain {

	private static final String TAG = AdView.class.getSimpleName();
	@SuppressWarnings("unused")
	private static final boolean DBG = SDKConfig.isDebugMode();
    /**
     * 広告ID置換キーワード
     */
    public static final String IFA = "%%IFA%%";
	
	/**
	 * コンストラクタ
	 * 
	 * @param context アプリケーションコンテキスト
	 */
	public AdView(@NonNull Context context) {
		super(context);
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param context アプリケーションコンテキスト
	 * @param attrs XML属性
	 */
	public AdView(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 広告を取得するURLを設定する<br>
	 * <br>
	 * <pre>
	 * 呼び出し例:
	 * AdView adView = (AdView) findViewById(R.id.adView);
	 * adView.setUrl("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
	 * adView.loadAd();
	 * </pre>
	 */
	@Override
	public void setUrl(@NonNull final String url) {
		// A null URL is not passed on. The stack trace is printed and the previously set URL stays
		// in effect.
		if (url == null) {
			new IllegalArgumentException().printStackTrace();
			return;
		}
		super.setUrl(url);
	}
	
	/**
	 * 広告読み込み
	 */
	@Override
	public void loadAd() {
		// The request is built from the URL set at this moment, so setUrl must come first. A later
		// setUrl only affects the next loadAd.
		super.loadAd();
	}

	/**
	 * 広告のクリックを検知するリスナを登録<br>
	 * <br>
	 * <pre>
	 * 呼び出し例:
	 * adView.setAdViewListener(new AdViewListener() {
	 *     @Override
	 *     public void onClickedAd() {
	 *         // 広告クリックによる画面遷移時の処理
	 *     }
	 *     
	 *     @Override
	 *     public void onLoadFailedAd() {
	 *         // ネットワークエラーなど異常発生時の処理
	 *     }
	 * });
	 * </pre>
	 * 
	 * @param l AdViewListener
	 */
	@Override
	public void setAdViewListener(AdViewListener l) {
		super.setAdViewListener(l);
	}

}
