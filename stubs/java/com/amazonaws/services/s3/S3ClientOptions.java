// Stands in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3); the served SDK can't be pointed at this machine (accelerated S3 endpoint, Cognito credentials): S3ClientOptions and its Builder.
package com.amazonaws.services.s3;

public class S3ClientOptions {
    private final boolean accelerateModeEnabled;

    private S3ClientOptions(Builder builder) {
        accelerateModeEnabled = builder.accelerateModeEnabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean accelerateModeEnabled;

        public Builder setAccelerateModeEnabled(boolean accelerateModeEnabled) {
            this.accelerateModeEnabled = accelerateModeEnabled;
            return this;
        }

        public S3ClientOptions build() {
            return new S3ClientOptions(this);
        }
    }
}
