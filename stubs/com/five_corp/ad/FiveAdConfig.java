// Stand-in for the Five ad SDK's com.five_corp.ad.FiveAdConfig: the app id to start the SDK with.
package com.five_corp.ad;

public class FiveAdConfig {

    private final String appId;

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }
}
