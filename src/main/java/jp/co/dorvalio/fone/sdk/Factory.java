/*
 * Holds a single, eagerly built instance through which AdViewController obtains request clients;
 * each createRequestClient call returns a new RequestClient for the given context.
 */
package jp.co.dorvalio.fone.sdk;

import android.content.Context;

class Factory {

    @SuppressWarnings("unused")
    private static final String TAG = Factory.class.getSimpleName();

    @SuppressWarnings("unused")
    private static final boolean DBG = SDKConfig.isDebugMode();

    private static Factory factory = new Factory();

    public static Factory getInstance() {
        return factory;
    }

    public RequestClient createRequestClient(Context context) {
        return new RequestClient(context);
    }
}
