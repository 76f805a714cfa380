// Stands in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-*); the served SDK can't be pointed at this machine (accelerated S3 endpoint, Cognito credentials): AWSCredentialsProvider (the app only hands one to the S3 client; the
// stand-in S3 asks for no signature).
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
}
