/*
 * Runs each Request's HTTP call on a cached thread pool and reports the Response to a listener.
 * execute wraps the request in a RequestThread. That thread builds an HttpClient and reads the
 * body as text through a Parser. It notifies the listener in a finally block, so the listener
 * hears exactly once per submission even when the call fails. shutdown stops the pool from
 * accepting further submissions.
 */
package jp.co.dorvalio.fone.sdk;

import android.content.Context;
import android.support.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 非同期データ取得
class RequestTask {
    private static final String TAG = RequestTask.class.getSimpleName();
    private static final boolean DBG = SDKConfig.isDebugMode();

    private final Context context;
    private ExecutorService executorService;

    public RequestTask(@NonNull Context context) {
        this.context = context;
        // A cached pool creates threads as needed and reuses idle ones. RequestClient submits its
        // attempts one after another, since a retry only starts after the previous result arrives.
        executorService = Executors.newCachedThreadPool();
    }

    /**
     * Each submission reports to the listener given with it. Submitting after shutdown() throws
     * RejectedExecutionException.
     */
    public void execute(RequestTaskListener listener, Request request) {
        executorService.submit(new RequestThread(context, request, listener));
    }

    public void shutdown() {
        Logger.d(TAG, "shutdown");
        if (executorService != null) {
            // shutdown still lets attempts that were already submitted run to completion.
            executorService.shutdown();
        }
    }

    private void notifyComplete(RequestTaskListener requestTaskListener, Response<String> response) {
        if (requestTaskListener != null) {
            requestTaskListener.complete(response);
        }
    }

    class RequestThread implements Runnable {
        private Context context;
        private Request request;
        private RequestTaskListener requestTaskListener;

        RequestThread(Context context, Request request, RequestTaskListener requestTaskListener) {
            this.context = context;
            this.request = request;
            this.requestTaskListener = requestTaskListener;
        }

        @Override
        public void run() {
            // Pool threads are lowered to background priority for the duration of the HTTP call.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            Logger.d(TAG, Thread.currentThread().getId());
            HttpClient httpClient = new HttpClient(context, request);
            Response<String> response = null;

            try {
                response = httpClient.call(createStringParser());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The listener gets null when call throws IOException. It also gets null when call
                // throws an unchecked exception, which then still propagates out of run.
                notifyComplete(requestTaskListener, response);
            }
        }

        private Parser<String, InputStream> createStringParser() {
            return new Parser<String, InputStream>() {
                @Override
                public String parse(InputStream value) {
                    // Example: a body "a\r\nb" reads as the lines "a" and "b" and becomes
                    // "a\nb\n", with a trailing newline even if the stream had none.
                    BufferedReader br = new BufferedReader(new InputStreamReader(value));

                    String line;
                    StringBuilder body = new StringBuilder();
                    try {
                        while ((line = br.readLine()) != null) {
                            // readLine strips the line break, so it is put back after each line.
                            body.append(line).append('\n');
                        }

                        return body.toString();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A read failure partway through returns null, and any text already read is
                    // discarded.
                    return null;
                }
            };
        }
    }
}
