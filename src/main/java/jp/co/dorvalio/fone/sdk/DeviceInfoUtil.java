/*
 * Static helpers that report device, app, locale and timing details. A few values are kept in
 * static fields: the ad-tracking limit flag from the last advertising-ID lookup, the user agent
 * recorded by AdViewMain, the display size from the first query and a start time set by callers.
 * Most getters read Android or Java APIs directly on each call. HttpClient uses getAdvertisingId
 * and getUserAgent when it builds each request.
 */
package jp.co.dorvalio.fone.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

class DeviceInfoUtil {

	private static final String TAG = DeviceInfoUtil.class.getSimpleName();
	private static final boolean DBG = SDKConfig.isDebugMode();
	/**
	 * 1 when the last getAdvertisingId call found tracking limited, otherwise 0; it is 0 before
	 * any call.
	 */
	private static int adIdLimited;
	
    /**
     * 広告IDの取得
     *
     * @param context アプリケーションコンテキスト
     * @return 端末IFAを返します。
     * 端末IFAの取得に失敗した場合はnullを返します。
     */
    public static String getAdvertisingId(@NonNull Context context) {
    	boolean isLimitEnabled = false;
        String ifa = null;
        try {
            // Blocks on Google Play services and must not be called on the main thread.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info == null) {
                // 情報が取得できない場合は制限ありとして扱う
                isLimitEnabled = true;
            } else {
                isLimitEnabled = info.isLimitAdTrackingEnabled();
                // The ID is returned only when tracking is not limited; a limited user gets null.
                if (!isLimitEnabled) {
                    ifa = info.getId();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path. After a caught exception isLimitEnabled is still false, so 0 is
            // stored while null is returned.
            adIdLimited = (isLimitEnabled) ? 1 : 0;
        }
        
        return ifa;
    }
    /**
     * 広告ID制限設定の取得
     *
     * @return 1:広告IDの利用制限ありを返します。
     * 0:広告IDの利用制限なしを返します。
     */
    public static int isAdIdLimited() {
    	return adIdLimited;
    }

	/**
	 * 端末の言語を取得
	 * 
	 * @return 設定されている言語
	 */
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 端末の言語・地域を取得
	 * 
	 * @return 設定されている言語・地域
	 */
	public static String getLocale() {
		// Language and region joined by an underscore, for example ja_JP, whereas getLanguage
		// alone gives ja.
		return Locale.getDefault().toString();
	}

	/**
	 * 端末のタイムゾーンを取得
	 * 
	 * @return 設定されているタイムゾーン
	 */
	public static String getTimeZone() {
		// Returns a zone ID such as Asia/Tokyo, not an offset.
		return TimeZone.getDefault().getID();
	}
	
	/**
     * 接続されているWiFiのSSIDを取得(未対応のため常にnull)
     * 
     * @param context アプリケーションコンテキスト
     * @return null
     */
    public static String getWifiSsid(@NonNull Context context) {
        return null;
    }

	/**
	 * OSを取得<br>
	 * ex)Android
	 * 
	 * @return 利用しているOS
	 */
	public static String getOs() {
		return "Android";
	}

	/**
	 * OSバージョンを取得
	 * 
	 * @return 利用しているOSのバージョン
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * Null until AdViewMain builds its WebView and calls setUserAgent; each later view overwrites
	 * it.
	 */
	private static String userAgent = null;
	/**
     * ユーザーエージェントを記録
     * 
     * @param userAgentString ユーザーエージェント
     */
    public static void setUserAgent(@NonNull String userAgentString) {
    	userAgent = userAgentString;
	}

	/**
	 * ユーザーエージェントを取得
	 *
	 * @return ユーザーエージェント
	 */
	public static String getUserAgent() {
		return userAgent;
	}

	/**
	 * WebViewのデフォルトユーザーエージェントを取得
	 * 
	 * @return ユーザーエージェント
	 */
	public static String getWebViewDefaultUserAgent(@NonNull Context context) {
		// API 17 and up read the default agent without creating a view; older versions build a
		// throwaway WebView to read it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return WebSettings.getDefaultUserAgent(context);
		}
		return new WebView(context).getSettings().getUserAgentString();
	}

	/**
	 * デバイスモデルを取得
	 * 
	 * @return デバイスモデル
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * デバイスメーカーを取得
	 * 
	 * @return デバイスメーカー
	 */
	public static String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * フロントパネルの横のピクセル数を取得
	 * 
	 * @return フロントパネルの横のピクセル数
	 */
	public static int getDisplayWidth(@NonNull Context context) {
		getDisplaySize(context);
		return hardwareDisplaySize.x;
	}

	/**
	 * フロントパネルの縦のピクセル数を取得
	 * 
	 * @return フロントパネルの縦のピクセル数
	 */
	public static int getDisplayHeight(@NonNull Context context) {
		getDisplaySize(context);
		return hardwareDisplaySize.y;
	}
	
	/**
	 * Filled by the first width or height query and never refreshed, so both getters keep
	 * reporting that first measurement even if the display orientation changes later.
	 */
	private static Point hardwareDisplaySize = null;
	
	/**
	 * フロントパネルの画面サイズを取得
	 */
	private static void getDisplaySize(@NonNull Context context) {
		if (hardwareDisplaySize == null) {
			hardwareDisplaySize = getHardwareDisplaySize(context);
		}
	}
	
	/**
	 * フロントパネルの画面サイズを取得
	 */
	public static Point getHardwareDisplaySize(@NonNull Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point point = new Point(0, 0);
		
		// API 17 and up use getRealSize, which includes system decoration areas. API 13 to 16 call
		// getRawWidth and getRawHeight by reflection. Below 13, or if reflection fails, the point
		// stays 0 x 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(point);
			
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// API Level13以上の場合
			// 実画面サイズを取得する為にリフレクションを使用する
			try {
				// Display.getRawWidth() method
				Method _getRawWidth = Display.class.getMethod("getRawWidth");
				// Display.getRawHeight() method
				Method _getRawHeight = Display.class.getMethod("getRawHeight");

				// 実サイズを取得する。
				int realWidth = (Integer) _getRawWidth.invoke(display);
				int realHeight = (Integer) _getRawHeight.invoke(display);

				point.set(realWidth, realHeight);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return point;
	}
	
	/**
	 * アプリパッケージ名称を取得
	 * 
	 * @return パッケージ名
	 */
	public static String getApplicationPackageName(@NonNull Context context) {
		return context.getPackageName();
	}

	/**
	 * アプリ名称(アプリ表示名)を取得
	 * 
	 * @return アプリ名
	 */
	public static String getApplicationName(@NonNull Context context) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		return applicationInfo.loadLabel(packageManager).toString();
	}

	/**
	 * アプリバージョンを取得
	 * 
	 * @return アプリバージョン
	 */
	public static String getApplicationVersion(@NonNull Context context) {
		String versionName = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					getApplicationPackageName(context),
					PackageManager.GET_ACTIVITIES);
			// Returns null both when the package info is null and when the package name is not
			// found.
			if (packageInfo == null) {
				return null;
			}
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 現在時刻をミリ秒で取得
	 * 
	 * @return Long型の時刻
	 */
	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * ミリ秒をUNIX時に変換
	 * 
	 * @param timestamp 変換するミリ秒
	 * @return Long型のUNIX時
	 */
	public static long getUnixTime(long timestamp) {
		// Integer division truncates: 1999 ms gives 1 second.
		return timestamp / 1000;
	}

	/**
	 * Stays 0 until setStartTime is called.
	 */
	private static long startTime;
	
	/**
	 * 比較用の起動時間を記録
	 */
	public static void setStartTime(long start) {
		startTime = start;
	}

	/**
	 * 取得した起動時間を取得
	 * 
	 * @return 起動時間
	 */
	public static long getStartTime() {
		return startTime;
	}
	
}
