// Stands in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3); the served SDK can't be pointed at this machine (accelerated S3 endpoint, Cognito credentials): AmazonS3Client. It reads objects with path-style GETs
// (<endpoint>/<bucket>/<key>) from the endpoint given to setEndpoint, by default the system
// property "aws.s3.endpoint" (the vendor server's stand-in answers them under /s3). Requests are
// not signed and accelerate mode changes nothing; with no endpoint every request fails.
package com.amazonaws.services.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AmazonS3Client implements AmazonS3 {
    public static final String ENDPOINT_PROPERTY = "aws.s3.endpoint";

    private final AWSCredentialsProvider credentialsProvider;
    private S3ClientOptions options = S3ClientOptions.builder().build();
    private String endpoint = System.getProperty(ENDPOINT_PROPERTY);

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    public void setS3ClientOptions(S3ClientOptions options) {
        this.options = options;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public S3Object getObject(GetObjectRequest request) {
        if (endpoint == null || endpoint.isEmpty()) {
            throw new AmazonClientException("Unable to execute HTTP request: no S3 endpoint");
        }
        String base = endpoint.endsWith("/") ? endpoint : endpoint + "/";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + request.getBucketName() + "/" + request.getKey()).openConnection();
            int status = connection.getResponseCode();
            if (status != 200) {
                connection.disconnect();
                throw new AmazonClientException("S3 answered " + status + " for " + request.getKey());
            }
            return new S3Object(request.getKey(), connection.getContentLengthLong(), connection.getInputStream());
        } catch (IOException e) {
            throw new AmazonClientException("Unable to execute HTTP request: " + e.getMessage(), e);
        }
    }
}
