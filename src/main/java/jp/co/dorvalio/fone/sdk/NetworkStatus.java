/*
 * Sorts the device's active data connection into a fixed set of labels, each with a display string
 * from getString. getDataState asks ConnectivityManager for the active network and reduces its
 * type and subtype to one constant. Anything not connected or not listed gives UNKNOWN.
 */
package jp.co.dorvalio.fone.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

enum NetworkStatus {
    // @formatter:off
    UNKNOWN("unknown"),
    MOBILE("Mobile"),
    LTE("LTE"),
    WIFI("WiFi"),
    WIMAX("WiMAX"),
    BLUETOOTH("Bluetooth"),
    VPN("VPN");
    // @formatter:on

    private static final String TAG = NetworkStatus.class.getSimpleName();
    private static final boolean DBG = SDKConfig.isDebugMode();

    private String status;

    NetworkStatus(String status) {
        this.status = status;
    }

    public String getString() {
        return status;
    }

    public static NetworkStatus getDataState(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Both cases give UNKNOWN rather than a type: no active network, or one that exists but is
        // not yet connected.
        if (info == null) {
            return UNKNOWN;
        }

        if (!info.isConnected()) {
            return UNKNOWN;
        }

        // @formatter:off
        int type    = info.getType();
        int subtype = info.getSubtype();

        switch (type) {
        case ConnectivityManager.TYPE_MOBILE:
            // Only the mobile type looks at the subtype. An LTE subtype gives LTE, and every other
            // cellular subtype, such as HSPA, gives MOBILE.
            switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return LTE;

            default:
                return MOBILE;
            }

        case ConnectivityManager.TYPE_WIFI:
            return WIFI;

        case ConnectivityManager.TYPE_WIMAX:
            return WIMAX;

        case ConnectivityManager.TYPE_BLUETOOTH:
            return BLUETOOTH;

        case ConnectivityManager.TYPE_VPN:
            return VPN;

        default:
            return UNKNOWN;

        }
        // @formatter:on
    }
}
