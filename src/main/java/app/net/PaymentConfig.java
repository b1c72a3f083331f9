package app.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nortanex.androidutils.util.LogUtils2;

import java.util.Arrays;
import java.util.List;

/**
 * The wallet's payment settings, from the server's wallet config (JSON): the recharge channels
 * (rechargeTypes: 1 WeChat, 2 Alipay), the receiving account types of withdrawals (accountTypes:
 * 1 WeChat, 2 Alipay, 3 bank card, 4 USDT), the pay types of an offline payment voucher
 * (payTypes 1..4) and the tips the wallet pages show. What the config leaves out is on / empty.
 */
public class PaymentConfig {
    private static PaymentConfig instance = new PaymentConfig();

    private List<Integer> rechargeTypes = Arrays.asList(1, 2);
    private List<Integer> accountTypes = Arrays.asList(1, 2, 3, 4);
    private List<Integer> payTypes = Arrays.asList(1, 2, 3, 4);
    private String chargeTips = "";
    private String withdrawTips = "";
    private String tipsText = "";
    private String emptyTip = "";

    public static PaymentConfig getInstance() {
        return instance;
    }

    /**
     * Takes the wallet config; an empty or unreadable one gives the defaults.
     */
    public static PaymentConfig load(String json) {
        PaymentConfig config = null;
        try {
            config = new Gson().fromJson(json, PaymentConfig.class);
        } catch (JsonParseException e) {
            LogUtils2.log("wallet config: " + e.getMessage());
        }
        instance = config == null ? new PaymentConfig() : config;
        return instance;
    }

    public boolean isRechargeTypeEnabled(int type) {
        return rechargeTypes != null && rechargeTypes.contains(type);
    }

    public String getChargeTips() {
        return chargeTips;
    }

    public String getWithdrawTips() {
        return withdrawTips;
    }

    public String getTipsText() {
        return tipsText;
    }

    public String getEmptyTip() {
        return emptyTip;
    }

    public boolean isPayType1Enabled() {
        return payTypes != null && payTypes.contains(1);
    }

    public boolean isPayType2Enabled() {
        return payTypes != null && payTypes.contains(2);
    }

    public boolean isPayType3Enabled() {
        return payTypes != null && payTypes.contains(3);
    }

    public boolean isPayType4Enabled() {
        return payTypes != null && payTypes.contains(4);
    }

    public boolean isWxEnabled() {
        return accountTypes != null && accountTypes.contains(1);
    }

    public boolean isAlipayEnabled() {
        return accountTypes != null && accountTypes.contains(2);
    }

    public boolean isBankEnabled() {
        return accountTypes != null && accountTypes.contains(3);
    }

    public boolean isUsdtEnabled() {
        return accountTypes != null && accountTypes.contains(4);
    }
}
