/*
 * Checks plain lookups: HTTP status numbers to HttpStatus and ResultCode values, and the active
 * network reported by ConnectivityManager to a NetworkStatus. The network cases swap in
 * NetworkInfo objects built through Robolectric and read them back through
 * NetworkStatus.getDataState.
 */
package jp.co.dorvalio.fone.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** How HTTP statuses and the device's network are classed. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    @Test
    public void statusCodesMapToStatusesAndResultCodes() {
        assertEquals(HttpStatus.GATEWAY_TIMEOUT, HttpStatus.getStatusByInt(504));
        // 302 has no entry and yields UNKNOWN rather than null.
        assertEquals(HttpStatus.UNKNOWN, HttpStatus.getStatusByInt(302));
        // The reverse lookup gives back the number.
        assertEquals(503, HttpStatus.getIntByStatus(HttpStatus.SERVICE_UNAVAILABLE));

        assertEquals(ResultCode.INTERNAL_SERVER_ERROR, ResultCode.get(500));
        // A code with no entry, such as 418, yields UNKNOWN_ERROR.
        assertEquals(ResultCode.UNKNOWN_ERROR, ResultCode.get(418));
        // Whatever number UNKNOWN maps back to also yields UNKNOWN_ERROR, so the two unknowns stay
        // paired.
        assertEquals(ResultCode.UNKNOWN_ERROR, ResultCode.get(HttpStatus.getIntByStatus(HttpStatus.UNKNOWN)));
    }

    @Test
    public void networkStatusTellsLteAndConnectionApart() {
        // The application context reaches the same ConnectivityManager that the shadow below
        // controls.
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A connected mobile network with subtype LTE is classed as LTE, while UMTS below is plain
        // MOBILE, so the subtype decides among mobile networks.
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkStatus.LTE, NetworkStatus.getDataState(context));

        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_UMTS, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkStatus.MOBILE, NetworkStatus.getDataState(context));

        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0,
                NetworkInfo.State.CONNECTED));
        assertEquals(NetworkStatus.WIFI, NetworkStatus.getDataState(context));

        // A disconnected network classes as UNKNOWN even when its type is Wi-Fi, so a network
        // counts only while it is connected.
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0,
                NetworkInfo.State.DISCONNECTED));
        assertEquals(NetworkStatus.UNKNOWN, NetworkStatus.getDataState(context));
    }

    private static NetworkInfo network(int type, int subtype, NetworkInfo.State state) {
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // The fourth argument marks the network available; only the State differs between the two
        // Wi-Fi cases.
        return ShadowNetworkInfo.newInstance(detailed, type, subtype, true, state);
    }
}
