// Stands in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3); the served SDK can't be pointed at this machine (accelerated S3 endpoint, Cognito credentials): TransferState.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
