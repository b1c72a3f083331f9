// Stands in for the Alipay SDK's PayTask (com.alipay.sdk.app): no Alipay here, so every order
// stays unpaid; payV2 answers resultStatus "4000" (order not paid) as the SDK does on failure.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "Alipay not available");
        result.put("result", "");
        return result;
    }
}
