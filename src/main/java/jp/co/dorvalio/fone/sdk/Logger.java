/*
 * Static logging helpers over android.util.Log under the default tag "DAC-FONE", plus a toast for
 * debug builds only. Error and info messages are always logged. Debug messages and toasts depend
 * on SDKConfig's debug flag, which is read once when the class loads.
 */
package jp.co.dorvalio.fone.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

class Logger {
    private static final boolean DBG = SDKConfig.isDebugMode();
    private static final String DEFAULT_TAG = "DAC-FONE";

    private static Toast toast;
    private static Handler uiHandler;

    static {
        // The main-looper handler exists only in debug mode, and toast returns before touching it
        // otherwise.
        if (DBG) {
            uiHandler = new Handler(Looper.getMainLooper());
        } else {
            uiHandler = null;
        }
    }

    public static void e(Object msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String key, Object msg) {
        Log.e(key, msg.toString());
    }

    public static void d(Object msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String key, Object msg) {
        if (!DBG) return;
        Log.d(key, msg.toString());
    }

    public static void i(Object msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String key, Object msg) {
        Log.i(key, msg.toString());
    }

    public static void toast(final Context context, final Object message) {
        if (!DBG) return;
        if (context == null) {
            return;
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast on the main thread keeps at most one SDK toast on
                // screen.
                if (toast != null)
                    toast.cancel();
                toast = Toast.makeText(context, String.valueOf(message), Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

}
