// Stands in for the Alipay SDK (com.alipay.sdk.app.PayTask, not served): billing stand-in, no
// money can move here, so every payment answers unpaid (resultStatus 4000, "payment failed").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Pays the signed order string; answers the SDK's result map (resultStatus, memo, result). */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new LinkedHashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "unpaid: Alipay is not available (stand-in)");
        result.put("result", "");
        return result;
    }
}
