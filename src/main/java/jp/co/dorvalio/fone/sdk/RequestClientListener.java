package jp.co.dorvalio.fone.sdk;

/**
 * One of these is called per execute(), on the request's handler thread, not on the caller's.
 */
interface RequestClientListener {
    void requestSuccess(Result result);
    void requestFailure(Result result);
}
