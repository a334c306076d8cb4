/*
 * Performs one HTTP exchange for a Request using HttpURLConnection. call first checks the network
 * state. It then opens a connection whose URL has the IFA placeholder replaced by the advertising
 * ID, sends a UTF-8 body for POST only, connects, and maps the response code to HttpStatus. Only a
 * 200 with a parser produces a parsed object; every other outcome returns a Response with a null
 * object and the status. The connection is disconnected in a finally block, and IOExceptions
 * propagate to the caller. The url and method fields are copied from the Request at the start of
 * each call and read by the helper methods.
 */
package jp.co.dorvalio.fone.sdk;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

class HttpClient {

    private static final String TAG = HttpClient.class.getSimpleName();

    @SuppressWarnings("unused")
    private static final boolean DBG = SDKConfig.isDebugMode();

    /**
     * Five seconds each for connecting and for reading; a timeout surfaces as an IOException from
     * call.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 5000;
    private static final int DEFAULT_READ_TIMEOUT_MILLIS = 5000;

    private static final String UTF_8 = Charset.forName("UTF-8").name();

    /**
     * Same placeholder text as AdView.IFA; every occurrence in the URL is replaced.
     */
    private static final String IFA = "%%IFA%%";

    private static final String USER_AGENT = "User-Agent";

    private final Context context;
    private final Request request;

    private String url;
    private String method;

    /**
     * コンストラクタ
     *
     * @param context アプリケーションコンテキスト
     * @param request Request
     */
    HttpClient(Context context, Request request) {
        this.context = context;
        this.request = request;
    }

    /**
     * Http Get/Postリクエスト送信
     *
     * @param <T> 解析結果の型
     * @return Response
     * @throws IOException Http通信処理中に発生した例外処理
     */
    <T> Response<T> call() throws IOException {
        // Without a parser even a 200 response returns a null object, so only the status carries
        // information.
        return call(null);
    }

    /**
     * Http Get/Postリクエスト送信
     *
     * @param parser レスポンスを解析するParser
     * @param <T> 解析結果の型
     * @return Response
     * @throws IOException Http通信処理中に発生した例外処理
     */
    @SuppressWarnings("unchecked")
    <T> Response<T> call(final Parser<T, InputStream> parser) throws IOException {

        NetworkStatus netDs = NetworkStatus.getDataState(context);
        Logger.d(TAG, "NetworkStatus:"+netDs);

        // With no data connection nothing is opened and the status is UNKNOWN, the same value an
        // unlisted response code maps to.
        if (netDs == NetworkStatus.UNKNOWN) {
            return Response.create(null, HttpStatus.UNKNOWN);
        }

        // Copied here because httpURLConnection() and isPostMethod read these fields.
        method = request.getMethod();
        url = request.getUrl();

        // HTTP通信接続処理
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = httpURLConnection();

            // POST writes its body before connect; GET sends no body.
            if (isPostMethod()) {
                String body = request.getBody();
                setBody(httpURLConnection, body);
                dumpBody(body);
            }

            httpURLConnection.connect();

            // Codes not listed in HttpStatus, such as 201 or 304, become UNKNOWN and fall through
            // to the null-object response.
            HttpStatus httpStatus = HttpStatus.getStatusByInt(httpURLConnection.getResponseCode());
            dumpHeaders(httpURLConnection);
            Logger.d(TAG, "URL:" + httpURLConnection.getURL());

            switch (httpStatus) {
                case OK:
                    if (parser == null) {
                        return Response.create(null, httpStatus);
                    }
                    // The parser must read everything it needs here, because the finally block
                    // disconnects before the Response reaches the caller.
                    InputStream in = gzipStream(httpURLConnection.getInputStream(),
                            httpURLConnection.getContentEncoding());
                    T object = parser.parse(in);
                    return Response.create(object, httpStatus);
                default:
                    break;
            }
            return Response.create(null, httpStatus);
        } finally {

            // リクエスト処理を終了する
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * HTTP接続オブジェクト生成
     *
     * @return HttpURLConnection オブジェクト
     * @throws IOException 例外処理
     */
    private HttpURLConnection httpURLConnection() throws IOException {

        // Looked up on every call. When tracking is limited or the lookup fails, the placeholder
        // stays in the URL unchanged. The lookup also refreshes DeviceInfoUtil's limit flag.
        String adid = DeviceInfoUtil.getAdvertisingId(context);
        String targetUrl = url;
        if (adid != null) {
            targetUrl = url.replace(IFA, adid);
        }
        // This local url shadows the field; the field's value has already been read into
        // targetUrl.
        URL url = new URL(targetUrl);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

        httpURLConnection.setRequestMethod(method);
        httpURLConnection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS);
        httpURLConnection.setReadTimeout(DEFAULT_READ_TIMEOUT_MILLIS);
        httpURLConnection.setInstanceFollowRedirects(true);
        // ヘッダ「User-Agent」への追加設定
        httpURLConnection.setRequestProperty(USER_AGENT, DeviceInfoUtil.getUserAgent());

        // Output, the JSON content type and gzip acceptance are set only for POST; beyond
        // User-Agent, a GET gets no extra headers here.
        if (isPostMethod()) {
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Content-Type",
                    "application/json; charset=" + UTF_8);
            httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        }

        return httpURLConnection;
    }

    private boolean isPostMethod() {
        // Exact, case-sensitive match, so "post" is handled as a non-POST method.
        return "POST".equals(method);
    }

    /**
     * HTTP POSTメソッド用のBODY情報設定
     *
     * @param httpURLConnection HttpURLConnection
     * @param body 送信電文
     * @throws IOException 例外処理
     */
    private void setBody(HttpURLConnection httpURLConnection, String body) throws IOException {
        // A null POST body writes nothing, so the request goes out without content.
        if (body == null) {
            return;
        }

        OutputStream out = new BufferedOutputStream(httpURLConnection.getOutputStream());
        out.write(body.getBytes(UTF_8));
        out.flush();
        out.close();
    }

    /**
     * gzip圧縮の可否<br>
     * 可の場合は、gzip展開するストリームを返す<br>
     * 否の場合は、引数のストリームをそのまま返す
     *
     * @param in ストリーム
     * @param contentEncoding コーデック情報
     * @return ストリーム
     * @throws IOException 例外処理
     */
    private static InputStream gzipStream(InputStream in, String contentEncoding) throws IOException {
        // Only the exact header value gzip is unwrapped; an absent or different value returns the
        // stream unchanged.
        if ("gzip".equals(contentEncoding)) {
            in = new GZIPInputStream(in);
        }
        return in;
    }

    /**
     * 呼び出し用 String型取得メソッド
     *
     * @param in ストリーム
     * @param contentEncoding コーデック情報
     * @return コンテンツ
     * @throws IOException 例外処理
     */
    private static String getStringWithInputStream(InputStream in, String contentEncoding)
            throws IOException {

        if ("gzip".equals(contentEncoding)) {
            in = new GZIPInputStream(in);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        return getStringFromReader(reader);
    }

    /**
     * 実処理用 String型取得メソッド
     *
     * @param reader Reader
     * @return コンテンツ
     * @throws IOException 例外処理
     */
    private static String getStringFromReader(BufferedReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine drops line terminators, so a body of a, newline, b comes back as ab.
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * HTTPヘッダの情報をダンプ
     *
     * @param con httpURLConnection
     */
    private void dumpHeaders(HttpURLConnection con) {
        // Does nothing outside debug mode; the status line appears in getHeaderFields under a null
        // key.
        if (!SDKConfig.isDebugMode()) return;

        Map<String, List<String>> headerMap = con.getHeaderFields();
        for (Map.Entry<String, List<String>> header : headerMap.entrySet()) {
            Logger.d(TAG,"Headers:" + header.getKey() + "=" + header.getValue());
        }
    }

    /**
     * リクエストに載せるBODYの情報をダンプ<br>
     * debugモード時のみダンプする
     *
     * @param body BODY情報
     */
    private void dumpBody(String body) {
        if (!SDKConfig.isDebugMode()) return;

        // Backslashes are removed only in the logged copy; the body that is sent is unchanged.
        String replace = body;
        if (replace != null)
            replace = replace.replace("\\", "");

        Logger.d(TAG, "Body:" + replace);
    }
}
