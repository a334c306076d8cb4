package jp.co.dorvalio.fone.sdk;

/**
 * 広告リクエスト完了後に呼ばれるリスナ
 */
interface AdViewControllerListener {
    /**
     * 広告リクエスト成功
     * @param result 広告リクエスト結果
     */
    void requestSuccess(Result result);
    /**
     * 広告リクエスト失敗
     * @param result 広告リクエスト結果
     */
    void requestFailure(Result result);
}
