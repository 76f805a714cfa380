// Stands in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3); the served SDK can't be pointed at this machine (accelerated S3 endpoint, Cognito credentials): TransferListener.
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {
    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
