// Stand-in for the Five ad SDK's com.five_corp.ad.FiveAd. No ad server here: initializing only
// records that it was done, once per process.
package com.five_corp.ad;

import android.content.Context;

public final class FiveAd {

    private static boolean initialized;

    private FiveAd() {
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void initialize(Context context, FiveAdConfig config) {
        initialized = true;
    }
}
