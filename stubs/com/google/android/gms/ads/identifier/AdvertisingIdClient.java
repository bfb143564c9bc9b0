/*
 * Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient
 * (play-services-ads-identifier; the advertising id comes from the Play services app, which isn't
 * here): only the members that KGDevice calls. Like the real client on a device without Play
 * services, it gives no id and throws.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException {
        throw new GooglePlayServicesNotAvailableException(1);
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
