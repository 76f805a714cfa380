// Stands in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-*); the served SDK can't be pointed at this machine (accelerated S3 endpoint, Cognito credentials): CognitoCachingCredentialsProvider (the app only declares a field of it).
package com.amazonaws.auth;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {
}
