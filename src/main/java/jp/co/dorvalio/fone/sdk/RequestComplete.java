package jp.co.dorvalio.fone.sdk;

import android.support.annotation.NonNull;

// ユーザースレッドへの結果通知用
class RequestComplete implements Runnable {
    private static final String TAG = RequestComplete.class.getSimpleName();
    private static final boolean DBG = SDKConfig.isDebugMode();

    private AdViewControllerListener listener;
    private Result result;
    private boolean success;

    /**
     * Both arguments are required. run() dereferences listener and passes result through
     * unchecked.
     */
    RequestComplete(@NonNull AdViewControllerListener listener, @NonNull Result result, boolean success) {
        this.listener = listener;
        this.result   = result;
        this.success  = success;
    }

    /**
     * Post this to a Handler to deliver the outcome on that handler's thread. success picks which
     * single callback fires.
     */
    @Override
    public void run() {
        if (success) {
            listener.requestSuccess(result);
        } else {
            listener.requestFailure(result);
        }
    }
}
