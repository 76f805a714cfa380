// Stands in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-*); the served SDK can't be pointed at this machine (accelerated S3 endpoint, Cognito credentials): AmazonClientException, a request that could not be made or answered.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
