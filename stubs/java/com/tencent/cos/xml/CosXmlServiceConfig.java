// Stands in for the Tencent COS Android SDK (com.qcloud:cos-android, not served here): CosXmlServiceConfig and its Builder.
package com.tencent.cos.xml;

/**
 * Holds only region, HTTPS and debug flags; the real SDK config has more settings, such as
 * timeouts.
 */
public class CosXmlServiceConfig {
    final String region;
    final boolean https;
    final boolean debuggable;

    private CosXmlServiceConfig(Builder builder) {
        region = builder.region;
        https = builder.https;
        debuggable = builder.debuggable;
    }

    public static class Builder {
        private String region;
        private boolean https = true;
        private boolean debuggable;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean isHttps) {
            this.https = isHttps;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
