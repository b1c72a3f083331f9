package com.nortanex.qrcode.feature.qrcode_group;

import android.content.Context;
import android.content.Intent;

import com.nortanex.androidutils.page.TioActivity;

/**
 * A group's QR code page. Its content (the QR code module) is not in the app, as the user's own
 * QR code page (MyQRCodeActivity) is not.
 */
public class GroupQRCodeActivity extends TioActivity {

    public static void start(Context context, String groupId) {
        context.startActivity(new Intent(context, GroupQRCodeActivity.class).putExtra("groupId", groupId));
    }
}
