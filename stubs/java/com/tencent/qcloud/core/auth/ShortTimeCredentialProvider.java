// Stands in for the Tencent COS Android SDK (com.qcloud:cos-android, not served here): ShortTimeCredentialProvider (a fixed key pair, valid keyDuration seconds).
package com.tencent.qcloud.core.auth;

public class ShortTimeCredentialProvider implements QCloudCredentialProvider {
    final String secretId;
    final String secretKey;
    final long keyDuration;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long keyDuration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.keyDuration = keyDuration;
    }
}
