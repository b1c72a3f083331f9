package com.nortanex.wallet.feature.trans_amount;

import android.app.Activity;
import android.content.Intent;

import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.httpclient.model.response.UserInfoResp;

/**
 * The transfer of money to a friend (extra "uid"), opened from a one-to-one chat. Its content is
 * not in the app yet (the chat's transfer entry is off unless the server's config turns it on).
 */
public class TransAmountActivity extends TioActivity {

    public static void start(Activity activity, UserInfoResp userInfo) {
        activity.startActivity(new Intent(activity, TransAmountActivity.class).putExtra("uid", String.valueOf(userInfo.id)));
    }
}
