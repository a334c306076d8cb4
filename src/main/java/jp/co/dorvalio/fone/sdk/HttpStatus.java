/*
 * Maps the response codes the SDK distinguishes to named constants, with UNKNOWN (-1) standing for
 * every other code.
 */
package jp.co.dorvalio.fone.sdk;

enum HttpStatus {
	OK(200),

	BAD_REQUEST(400),

	UNAUTHORIZED(401),

	FORBIDDEN(403),

	NOT_FOUND(404),

	INTERNAL_SERVER_ERROR(500),

	BAD_GATEWAY(502),

	SERVICE_UNAVAILABLE(503),

	GATEWAY_TIMEOUT(504),

	UNKNOWN(-1);

	@SuppressWarnings("unused")
	private static final String TAG = HttpStatus.class.getSimpleName();

	@SuppressWarnings("unused")
	private static final boolean DBG = SDKConfig.isDebugMode();

	/**
	 * ステータスコード
	 */
	private int statusCode;

	/**
	 * コンストラクタ
	 *
	 * @param status ステータスコード
	 */
	HttpStatus(int status) {
		statusCode = status;
	}

	/**
	 * ステータスコードを取得
	 *
	 * @return ステータスコード
	 */
	private int getStatusCode() {
		return statusCode;
	}

	/**
	 * Int型に変換したステータスコードから値を返す
	 *
	 * @param statusCode ステータスコード
	 * @return HttpStatus
	 */
	public static HttpStatus getStatusByInt(int statusCode) {
		// Linear scan over all ten constants; any code not listed, for example 302, returns
		// UNKNOWN, and so does -1 itself.
		for (HttpStatus status : values()) {
			if (status.getStatusCode() == statusCode) {
				return status;
			}
		}
		return UNKNOWN;
	}

	/**
	 * ステータスコードをInt型に変換
	 *
	 * @param status HttpStatus
	 * @return Int型に変換したステータスコード
	 */
	public static int getIntByStatus(HttpStatus status) {
		return status.getStatusCode();
	}
}
