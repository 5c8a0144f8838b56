// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds. No ad server here, so there
// is nothing to start or configure.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
    }
}
