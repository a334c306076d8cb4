/*
 * Holds one value of any type, which JsonUtil.put passes straight to JSONObject.put.
 */
package jp.co.dorvalio.fone.sdk;

class JsonValue<T> {
    private static final String TAG = JsonValue.class.getSimpleName();
    private static final boolean DBG = SDKConfig.isDebugMode();

    private T value;

    JsonValue(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

}
