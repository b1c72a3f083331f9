package com.nortanex.wallet.feature.recharge_result;

/**
 * A recharge's result as the result page shows it: the money and, for a failed one, the reason.
 */
public class RechargeResult {
    private final String money;
    private final String failedReason;

    private RechargeResult(String money, String failedReason) {
        this.money = money;
        this.failedReason = failedReason;
    }

    public static RechargeResult getSuccess(String money) {
        return new RechargeResult(money, null);
    }

    public static RechargeResult getProcess(String money) {
        return new RechargeResult(money, null);
    }

    public static RechargeResult getFailed(String money, String failedReason) {
        return new RechargeResult(money, failedReason);
    }

    public String getMoney() {
        return money;
    }

    public String getFailedReason() {
        return failedReason;
    }
}
