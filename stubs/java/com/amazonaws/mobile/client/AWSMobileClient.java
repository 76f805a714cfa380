// Stands in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-*); the served SDK can't be pointed at this machine (accelerated S3 endpoint, Cognito credentials): AWSMobileClient. Sign-in is a stand-in that answers "not signed in":
// initialize reports SIGNED_OUT (guest access, as an unauthenticated Cognito identity would get).
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;

public class AWSMobileClient implements AWSCredentialsProvider {
    private static AWSMobileClient instance;

    public static synchronized AWSMobileClient getInstance() {
        if (instance == null) {
            instance = new AWSMobileClient();
        }
        return instance;
    }

    public void initialize(Context context, Callback<UserStateDetails> callback) {
        callback.onResult(new UserStateDetails(UserState.SIGNED_OUT));
    }
}
