// Stands in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-*); the served SDK can't be pointed at this machine (accelerated S3 endpoint, Cognito credentials): AWSMobileClient's Callback.
package com.amazonaws.mobile.client;

public interface Callback<R> {
    void onResult(R result);

    void onError(Exception e);
}
