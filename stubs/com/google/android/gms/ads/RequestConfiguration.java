// Stand-in for Google Mobile Ads' com.google.android.gms.ads.RequestConfiguration. The placeholder
// banner serves no ads, test or real, so the test device ids are accepted and not needed.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {

    private RequestConfiguration() {
    }

    public static class Builder {

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
