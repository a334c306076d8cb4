/*
 * Final outcome of a request: a ResultCode plus the raw body text, which may be null. It extends
 * Exception so that getMessage returns the code's message, e.g. "Not Found." for NOT_FOUND.
 */
package jp.co.dorvalio.fone.sdk;

class Result extends Exception {
    private static final String TAG = Result.class.getSimpleName();
    private static final boolean DBG = SDKConfig.isDebugMode();

    private final ResultCode resultCode;
    private final String body;

    public Result(ResultCode resultCode, String body) {
        this.resultCode = resultCode;
        this.body = body;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public int getResultNumber() {
        return resultCode.getNumber();
    }

    @Override
    public String getMessage() {
        return resultCode.getMessage();
    }

    public String getBody() {
        return body;
    }

}
