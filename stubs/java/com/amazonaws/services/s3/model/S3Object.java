// Stands in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3); the served SDK can't be pointed at this machine (accelerated S3 endpoint, Cognito credentials): S3Object, an object's content as it is read from the store.
package com.amazonaws.services.s3.model;

import java.io.InputStream;

public class S3Object {
    private final String key;
    private final long contentLength;
    private final InputStream content;

    public S3Object(String key, long contentLength, InputStream content) {
        this.key = key;
        this.contentLength = contentLength;
        this.content = content;
    }

    /** Bytes in the object, -1 when the store did not say. */
    public long getContentLength() {
        return contentLength;
    }

    public InputStream getObjectContent() {
        return content;
    }
}
