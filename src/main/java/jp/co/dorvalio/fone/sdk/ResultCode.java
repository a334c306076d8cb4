/*
 * Maps HTTP status numbers to named outcomes with short messages, with UNKNOWN_ERROR as the
 * catch-all. RequestClient converts each response status through get before wrapping it in a
 * Result.
 */
package jp.co.dorvalio.fone.sdk;

enum ResultCode {
    // @formatter:off
    OK                      (200, "OK."),
    BAD_REQUEST             (400, "Bad Request."),
    UNAUTHORIZED            (401, "Unauthorized."),
    FORBIDDEN               (403, "Forbidden."),
    NOT_FOUND               (404, "Not Found."),
    INTERNAL_SERVER_ERROR   (500, "Internal Server Error."),
    BAD_GATEWAY             (502, "Bad_Gateway."),
    SERVICE_UNAVAILABLE     (503, "Service Unavailable."),
    GATEWAY_TIMEOUT         (504, "Gateway Timeout."),
    UNKNOWN_ERROR           (-1,  "Unknown Error.");
    // @formatter:on

    private static final String TAG = ResultCode.class.getSimpleName();
    private static final boolean DBG = SDKConfig.isDebugMode();

    private final int number;
    private final String message;

    ResultCode(int number, String detailMessage) {
        this.number  = number;
        this.message = detailMessage;
    }

    public int getNumber() {
        return number;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Linear search over the constants. 502 returns BAD_GATEWAY, while an unlisted number such as
     * 201 or 429 falls through to UNKNOWN_ERROR, as -1 also does.
     */
    static ResultCode get(int number) {
        for (ResultCode resultCode : ResultCode.values()) {
            if (resultCode.getNumber() == number) {
                return resultCode;
            }
        }
        return ResultCode.UNKNOWN_ERROR;
    }
}
