/*
 * Runs one Request with retries on its own background HandlerThread and reports the outcome to a
 * RequestClientListener. execute starts a new thread for each call and posts MSG_EXECUTE to a
 * RequestHandler bound to it. The handler hands the HTTP call to a RequestTask pool, and each
 * response comes back through result(), which either finishes or schedules a retry. Completion
 * messages pass back through the handler to the callback built in execute. That callback calls the
 * listener on the HandlerThread and then quits the thread.
 */
package jp.co.dorvalio.fone.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

class RequestClient {
    private static final String TAG = RequestClient.class.getSimpleName();
    private static final boolean DBG = SDKConfig.isDebugMode();

    // スレッド名
    private static final String REQUEST_HANDLER_THREAD_NAME = "RequestHandlerThread";
    // 再接続間隔
    private static final int RETRY_MAX_COUNT = 3;
    /**
     * With RETRY_MAX_COUNT at 3, a failing request is tried four times in all. Each retry starts
     * 5000 ms after the failed response arrives, so there are about 15 seconds of waiting before
     * failure is reported.
     */
    private static final int RETRY_WAIT_MILL_SECONDS = 5000;
    // メッセージ識別用
    private static final int MSG_EXECUTE = 10001;
    private static final int MSG_RETRY_EXECUTE = 10002;
    private static final int MSG_COMPLETE_SUCCESS = 10003;
    private static final int MSG_COMPLETE_FAILURE = 10004;

    private final Context context;

    public RequestClient(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Each call gets its own HandlerThread, handler and retry counter, so requests running at the
     * same time share no state.
     */
    public void execute(@NonNull Request request, @NonNull final RequestClientListener listener) {
        // スレッド生成
        final HandlerThread requestHandlerThread = new HandlerThread(REQUEST_HANDLER_THREAD_NAME,
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before RequestHandler calls getLooper, which gives no looper
        // for a thread that has not started.
        requestHandlerThread.start();

        // リクエスト実行
        RequestHandler requestHandler = new RequestHandler(requestHandlerThread,
                                                           request,
                                                           context,
                                                           new Handler.Callback() {
                                                               @Override
                                                               public boolean handleMessage(Message msg) {
                                                                   // RequestHandler.handleMessage calls this directly,
                                                                   // so its return value is ignored. The listener
                                                                   // therefore runs on the background HandlerThread,
                                                                   // not the main thread.
                                                                   switch (msg.what) {
                                                                       case MSG_COMPLETE_SUCCESS:
                                                                           notifyComplete(listener, requestHandlerThread, (Result) msg.obj, true);
                                                                           break;

                                                                       case MSG_COMPLETE_FAILURE:
                                                                           notifyComplete(listener, requestHandlerThread, (Result) msg.obj, false);
                                                                           break;

                                                                       default:
                                                                           break;
                                                                   }
                                                                   return false;
                                                               }
                                                           });
        requestHandler.sendMessage(requestHandler.obtainMessage(MSG_EXECUTE));
    }

    /**
     * The listener is called before quit because it runs on this same thread. Once quit runs, any
     * messages still queued on the thread are dropped.
     */
    private void notifyComplete(RequestClientListener requestClientListener,
                                HandlerThread requestHandlerThread, Result result, boolean success) {
        if (requestClientListener != null) {
            if (success) {
                requestClientListener.requestSuccess(result);
            } else {
                requestClientListener.requestFailure(result);
            }
        }

        if (requestHandlerThread != null) {
            requestHandlerThread.quit(); // スレッドの終了
        }
    }

    /**
     * Holds one request's state. retryCounter counts the retries already scheduled.
     */
    private static class RequestHandler extends Handler {
        private Request request;
        private Callback callback;
        private RequestTask requestTask;
        private int retryCounter;

        RequestHandler(HandlerThread handlerThread, Request request,
                       Context context,
                       Handler.Callback callback)
        {
            super(handlerThread.getLooper());

            this.request = request;
            this.callback = callback;
            // The RequestTask owns a thread pool that is shut down once a final result has been
            // sent.
            requestTask = new RequestTask(context);
            retryCounter = 0;
        }

        /**
         * The HTTP attempt runs on a pool thread, and result() is called from that pool thread,
         * not from the handler thread.
         */
        private void executeTask() {
            requestTask.execute(new RequestTaskListener() {
                @Override
                public void complete(Response<String> result) {
                    result(result);
                }
            }, request);
        }

        private void result(Response<String> response) {
            // A null response means the HTTP call threw. It is reported at once as UNKNOWN_ERROR
            // with no body, without a retry.
            if (response == null) {
                sendCompleteMessage(MSG_COMPLETE_FAILURE, new Result(ResultCode.UNKNOWN_ERROR, null));
                return;
            }

            Log.d(TAG, "Response body:" + response.getResult());
            // Resultの生成
            HttpStatus httpStatus = response.getStatus();
            // If getIntByStatus gives 503, the code is SERVICE_UNAVAILABLE. A number not listed in
            // ResultCode, such as 418, gives UNKNOWN_ERROR.
            Result result = new Result(ResultCode.get(response.getIntByStatus(httpStatus)),
                                       response.getResult());
            // 成功
            if (httpStatus == HttpStatus.OK) {
                // Setting the counter to the limit means no later result for this handler can
                // schedule a retry.
                retryCounter = RETRY_MAX_COUNT;
                sendCompleteMessage(MSG_COMPLETE_SUCCESS, result);
                return;
            }

            // 再接続
            if (retryCounter < RETRY_MAX_COUNT) {
                ++retryCounter;
                // The retry goes through the message queue, so the wait is timed on the handler
                // thread rather than on the pool thread.
                sendMessage(obtainMessage(MSG_RETRY_EXECUTE));
                return;
            }

            // 接続限界
            sendCompleteMessage(MSG_COMPLETE_FAILURE, result);
        }

        /**
         * The pool is shut down only on a final result, so retries can still submit new attempts
         * up to that point.
         */
        private void sendCompleteMessage(int id, Result result) {
            sendMessage(obtainMessage(id, result));
            requestTask.shutdown();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXECUTE:
                    executeTask();
                    break;

                case MSG_RETRY_EXECUTE:
                    // The wait happens here: a new MSG_EXECUTE is posted to run 5000 ms later.
                    sendEmptyMessageDelayed(MSG_EXECUTE, RETRY_WAIT_MILL_SECONDS);
                    break;

                case MSG_COMPLETE_SUCCESS:
                case MSG_COMPLETE_FAILURE:
                    callback.handleMessage(msg);
                    break;

                default:
                    break;
            }
        }
    }
}
