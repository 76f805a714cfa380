// Stands in for the Tencent COS Android SDK (com.qcloud:cos-android, not served here): TransferManager.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    final CosXmlService cosService;
    final TransferConfig transferConfig;

    public TransferManager(CosXmlService cosService, TransferConfig transferConfig) {
        this.cosService = cosService;
        this.transferConfig = transferConfig;
    }
}
