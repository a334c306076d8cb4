/*
 * Stand-in for Google Play services' advertising-ID client, an ad service that no machine here
 * has. It reads the device's own ad settings instead: the Settings.Secure strings advertising_id
 * and limit_ad_tracking ("1" = limited). With no advertising_id it throws
 * GooglePlayServicesNotAvailableException, as a device without Play services does.
 */
package com.google.android.gms.ads.identifier;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

    /**
     * The Play services method throws IllegalStateException when called on the main thread; this
     * stub runs on any thread.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        ContentResolver resolver = context.getContentResolver();
        String id = Settings.Secure.getString(resolver, "advertising_id");
        if (id == null) {
            throw new GooglePlayServicesNotAvailableException();
        }
        return new Info(id, "1".equals(Settings.Secure.getString(resolver, "limit_ad_tracking")));
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
