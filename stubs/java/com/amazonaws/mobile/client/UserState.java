// Stands in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-*); the served SDK can't be pointed at this machine (accelerated S3 endpoint, Cognito credentials): UserState.
package com.amazonaws.mobile.client;

public enum UserState {
    SIGNED_OUT
}
