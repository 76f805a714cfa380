// Stands in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3); the served SDK can't be pointed at this machine (accelerated S3 endpoint, Cognito credentials): TransferObserver, one transfer's state. Its listener is called on the
// main thread, as the SDK does; a listener set after the transfer ended hears its last state.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {
    private final int id;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TransferListener listener;
    private TransferState state = TransferState.IN_PROGRESS;
    private Exception error;

    TransferObserver(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTransferListener(TransferListener listener) {
        mainHandler.post(() -> {
            this.listener = listener;
            if (state == TransferState.COMPLETED) {
                listener.onStateChanged(id, state);
            } else if (state == TransferState.FAILED) {
                listener.onError(id, error);
                listener.onStateChanged(id, state);
            }
        });
    }

    void progress(long bytesCurrent, long bytesTotal) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onProgressChanged(id, bytesCurrent, bytesTotal);
            }
        });
    }

    void finished(Exception failure) {
        mainHandler.post(() -> {
            error = failure;
            state = failure == null ? TransferState.COMPLETED : TransferState.FAILED;
            if (listener != null) {
                if (failure != null) {
                    listener.onError(id, failure);
                }
                listener.onStateChanged(id, state);
            }
        });
    }
}
