// Stand-in for Xiaomi's ad SDK settings (Xiaomi's ad SDK is not here). The stand-in has no log
// switch and no staging servers, so it keeps the values only.
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {

    final boolean debug;
    final boolean staging;

    private MIMOAdSdkConfig(Builder builder) {
        debug = builder.debug;
        staging = builder.staging;
    }

    public static class Builder {
        private boolean debug;
        private boolean staging;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setStaging(boolean staging) {
            this.staging = staging;
            return this;
        }

        public MIMOAdSdkConfig build() {
            return new MIMOAdSdkConfig(this);
        }
    }
}
