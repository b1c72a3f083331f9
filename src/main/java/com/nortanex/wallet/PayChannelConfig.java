package com.nortanex.wallet;

/**
 * The recharge channels the wallet offers (set from the wallet config when the wallet opens) and
 * the text of an empty list of receiving accounts.
 */
public class PayChannelConfig {
    public static boolean wechatPayEnabled = true;
    public static boolean alipayEnabled = true;
    public static String emptyTip = "";
}
