// Stands in for the Tencent COS Android SDK (com.qcloud:cos-android, not served here): QCloudCredentialProvider (the app only passes one to CosXmlService).
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
}
