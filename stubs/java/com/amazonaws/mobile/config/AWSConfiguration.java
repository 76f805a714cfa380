// Stands in for the AWS Mobile SDK for Android (com.amazonaws:aws-android-sdk-*); the served SDK can't be pointed at this machine (accelerated S3 endpoint, Cognito credentials): AWSConfiguration over the app's awsconfiguration.json.
package com.amazonaws.mobile.config;

import org.json.JSONObject;

public class AWSConfiguration {
    private static final String DEFAULT = "Default";
    private final JSONObject json;

    public AWSConfiguration(JSONObject json) {
        this.json = json;
    }

    /** The "Default" section of the named part, e.g. optJsonObject("S3TransferUtility"); null if absent. */
    public JSONObject optJsonObject(String key) {
        JSONObject part = json.optJSONObject(key);
        return part == null ? null : part.optJSONObject(DEFAULT);
    }
}
