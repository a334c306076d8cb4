/*
 * Wraps an org.json JSONObject that starts either empty or parsed from JSON text, and offers
 * lookups that return null instead of throwing. Parse failures and put failures are printed and
 * swallowed, so callers never see a JSONException. A body that is null or fails to parse quietly
 * becomes an empty object.
 */
package jp.co.dorvalio.fone.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonUtil {
    private static final String TAG = JsonUtil.class.getSimpleName();
    private static final boolean DBG = SDKConfig.isDebugMode();

    private JSONObject jsonObject;

    public JsonUtil() {
        create();
    }

    public JsonUtil(@Nullable String body) {
        create(body);
    }

    private void create() {
        jsonObject = new JSONObject();
    }

    /**
     * Example: "[1]" or "{" does not parse as an object, so the instance falls back to an empty
     * object and getJsonString then gives "{}".
     */
    private void create(@Nullable String body) {
        if (body == null) {
            create();
            return;
        }

        try {
            jsonObject = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            create();
        }
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public JSONArray getJSONArray(@NonNull String key) {
        JSONArray jsonArray = null;
        try {
                // has() covers the missing-key case. A present key that holds a non-array value
                // throws, is caught, and also gives null.
                if (jsonObject.has(key)) {
                    jsonArray = jsonObject.getJSONArray(key);
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public String getJsonString() {
        if (jsonObject == null) {
            return null;
        }
        return jsonObject.toString();
    }

    public void put(@NonNull String key, @NonNull JsonValue jsonValue) {
        try {
            jsonObject.put(key, jsonValue.get());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getString(@NonNull String key) {
        String s = null;
        try {
            if (jsonObject.has(key)) {
                s = jsonObject.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }
}
