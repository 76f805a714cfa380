// Stands in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3); the served SDK can't be pointed at this machine (accelerated S3 endpoint, Cognito credentials): TransferUtility. download(key, file) reads the object from the
// configured default bucket through the S3 client on a thread of its own and writes it to the
// file, reporting to the transfer's observer.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final AmazonS3 s3;
    private final String defaultBucket;

    private TransferUtility(AmazonS3 s3, String defaultBucket) {
        this.s3 = s3;
        this.defaultBucket = defaultBucket;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver download(String key, File file) {
        TransferObserver observer = new TransferObserver(IDS.incrementAndGet());
        new Thread(() -> {
            Exception failure = null;
            try {
                S3Object object = s3.getObject(new GetObjectRequest(defaultBucket, key));
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = object.getObjectContent(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        observer.progress(done, object.getContentLength());
                    }
                }
            } catch (Exception e) {
                failure = e;
            }
            observer.finished(failure);
        }, "TransferUtility-" + observer.getId()).start();
        return observer;
    }

    public static class Builder {
        private AmazonS3 s3;
        private AWSConfiguration awsConfiguration;

        public Builder context(Context context) {
            return this;
        }

        public Builder s3Client(AmazonS3 s3) {
            this.s3 = s3;
            return this;
        }

        public Builder awsConfiguration(AWSConfiguration awsConfiguration) {
            this.awsConfiguration = awsConfiguration;
            return this;
        }

        /** The default bucket is the "Bucket" of the configuration's S3TransferUtility part. */
        public TransferUtility build() {
            JSONObject part = awsConfiguration == null ? null : awsConfiguration.optJsonObject("S3TransferUtility");
            return new TransferUtility(s3, part == null ? null : part.optString("Bucket", null));
        }
    }
}
