/*
 * Limits how often ad taps are accepted across all views, using one static timestamp: a tap within
 * 300 ms of the last accepted tap is refused.
 */
package jp.co.dorvalio.fone.sdk;

class ClickControl {

	private static final String TAG = ClickControl.class.getSimpleName();
	@SuppressWarnings("unused")
	private static final boolean DBG = SDKConfig.isDebugMode();
	
	private static long mStartTimeMillis;
	// クリック禁止時間
	private static final long CLICK_DELAY_MILL_SECONDS = 300;
	
	/**
	 * クリック禁止状態の取得.
	 * 毎度呼び出すのでtrue/falseを返すメソッドとして実体はフラグではない.
	 * 
	 * @return true 禁止状態, false 許可状態
	 */
	public static boolean isClickGuard() {
        
		long currentTimeMillis = System.currentTimeMillis();
        
		// Refused taps do not move the window. Example: a tap is accepted at 1000, refused at
		// 1200, and accepted at 1300 because 300 is not below 300. The first call passes because
		// the stamp starts at 0.
		if (currentTimeMillis - mStartTimeMillis < CLICK_DELAY_MILL_SECONDS) {
            return true;
        }
        
        mStartTimeMillis = currentTimeMillis;
        return false;
    }
	
}
