// Stands in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-s3); the served SDK can't be pointed at this machine (accelerated S3 endpoint, Cognito credentials): the AmazonS3 interface, with the call the app makes.
package com.amazonaws.services.s3;

import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

public interface AmazonS3 {
    S3Object getObject(GetObjectRequest request);
}
