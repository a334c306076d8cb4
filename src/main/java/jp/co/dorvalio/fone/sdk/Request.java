/*
 * Holds the HTTP method, URL and body text for one call, fixed at construction. RequestClient
 * sends this same instance again on every retry.
 */
package jp.co.dorvalio.fone.sdk;

class Request {
    private static final String TAG = Request.class.getSimpleName();
    private static final boolean DBG = SDKConfig.isDebugMode();

    private String method;
    private String url;
    private String requestBody;

    public Request(String method, String url, String requestBody) {
        this.method = method;
        this.url = url;
        this.requestBody = requestBody;
    }

    String getMethod() {
        return method;
    }

    String getUrl() {
        return url;
    }

    String getBody() {
        return requestBody;
    }
}
