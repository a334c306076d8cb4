/*
 * Immutable pair of a parsed body and the HttpStatus it came with, built only through create.
 * getIntByStatus converts the status passed to it, not this instance's own status, through
 * HttpStatus.
 */
package jp.co.dorvalio.fone.sdk;

class Response<T> {
    private static final String TAG = Response.class.getSimpleName();
    private static final boolean DBG = SDKConfig.isDebugMode();

    private final T resultData;
    private final HttpStatus status;

    static <T> Response<T> create(T resultData, HttpStatus result) {
        return new Response<>(resultData, result);
    }

    private Response(T resultData, HttpStatus status) {
        this.resultData = resultData;
        this.status = status;
    }

    public T getResult() {
        return resultData;
    }

    public HttpStatus getStatus() {
        return status;
    }

    public int getIntByStatus(HttpStatus status) {
        return HttpStatus.getIntByStatus(status);
    }
}
