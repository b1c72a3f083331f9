/*
 * Holds the two values read from a raw payment-result map, resultStatus and result, for callers to
 * check.
 */
package com.nortanex.wallet.yanxun.activity;

import java.util.Map;

/**
 * The answer of the Alipay SDK's payV2: resultStatus ("9000" paid, "6001" cancelled), result.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map gives null for both values instead of throwing; a missing key also gives
        // null.
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
