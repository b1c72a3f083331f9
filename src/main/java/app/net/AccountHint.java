/*
 * Holds process-wide static flags and an application Context that shape the account entry screen,
 * and builds the account hint text from string resources. getAccountHint dereferences appContext
 * before its null check, so appContext must be set before the first call.
 */
package app.net;

import android.content.Context;

import com.nortanex.androidutils.R;

public class AccountHint {
    public static boolean tio_option_username;
    public static boolean tio_option_mobile;
    public static boolean showCountry = true;
    public static boolean showPassword = true;
    public static boolean showForgot = true;
    // the account of a forgotten password is a phone number / an e-mail address
    public static boolean mobileMode;
    public static boolean emailMode;
    public static Context appContext;

    /**
     * Mode 1 empties the brand suffix; with neither option flag set, mode 1 returns the
     * account_zucheng resource and other modes return the fixed fallback text.
     */
    public static String getAccountHint(int mode) {
        String account = appContext.getString(R.string.huo) + BrandLookHelper.getBrandNameOrDefault(appContext) + appContext.getString(R.string.hao);
        if (appContext != null) {
            account = appContext.getString(R.string.huo) + BrandLookHelper.getBrandNameOrDefault(appContext) + appContext.getString(R.string.hao);
        }
        // The suffix is built above and then discarded here, so mode 1 hints never contain the
        // brand name.
        if (mode == 1) {
            account = "";
        }
        if (tio_option_mobile) {
            return appContext.getString(R.string.input_email) + account;
        } else if (tio_option_username) {
            return appContext.getString(R.string.please_input_mobile) + account;
        } else {
            if (mode == 1) {
                return appContext.getString(R.string.account_zucheng);
            }
            return "请输入账号或手机号";
        }

    }
}
