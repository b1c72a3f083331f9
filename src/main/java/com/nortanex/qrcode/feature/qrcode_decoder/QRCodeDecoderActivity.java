/*
 * Lets the user scan a QR code from a camera photo or an album image and opens what it names. The
 * camera photo's file is kept in taken across recreation through the saved state. onActivityResult
 * loads the picture, decodes it with QRCodeUtil, then opens a user's profile, asks the server
 * about a group before opening its chat, or shows a not-found notice.
 */
package com.nortanex.qrcode.feature.qrcode_decoder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.braor.gqondy.R;
import com.jalnetra.michat.feature.session.group.GroupSessionActivity;
import com.jalnetra.michat.feature.user.detail.UserDetailActivity;
import com.jalnetra.michat.video.ActivityVideoTake;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.GroupInfoReq;
import com.nortanex.httpclient.model.response.GroupInfoResp;
import com.nortanex.qrcode.QRCodeUtil;

import java.io.File;
import java.io.InputStream;

import app.net.HttpCallback2;

/**
 * The QR code scanner: reads the code of a picture taken with the camera or picked in the album
 * and opens what it names, a user's profile or a group's chat (for a member).
 */
public class QRCodeDecoderActivity extends TioActivity {
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private File taken;

    public static void start(Context context) {
        context.startActivity(new Intent(context, QRCodeDecoderActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the photo path saved in onSaveInstanceState, since Android may destroy this
        // activity while the camera app runs.
        String path = savedInstanceState == null ? null : savedInstanceState.getString("taken");
        if (path != null) {
            taken = new File(path);
        }
        setContentView(R.layout.tio_qrcode_decoder_activity);
        ((WtTitleBar) findViewById(R.id.titleBar)).setTitle(getString(R.string.menu_scan));
        // The file that capture returns is kept in taken and decoded later for REQUEST_CAMERA.
        findViewById(R.id.tv_camera).setOnClickListener(v ->
                taken = ActivityVideoTake.capture(this, MediaStore.ACTION_IMAGE_CAPTURE, "QR_", ".jpg", REQUEST_CAMERA));
        findViewById(R.id.tv_album).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), REQUEST_ALBUM));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (taken != null) {
            outState.putString("taken", taken.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the page as it is, with no notice.
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap picture = null;
        if (requestCode == REQUEST_CAMERA) {
            picture = BitmapFactory.decodeFile(taken.getAbsolutePath());
        } else if (data != null && data.getData() != null) {
            // Any failure to open or decode the stream leaves picture null, which falls through to
            // the not-found notice.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                picture = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                picture = null;
            }
        }
        // For example, "user:42" opens the profile of uid "42", "group:7" asks the server about
        // group "7", and any other text, or none, shows qrcode_not_found.
        String code = picture == null ? null : QRCodeUtil.decode(picture);
        if (code != null && code.startsWith(QRCodeUtil.USER)) {
            UserDetailActivity.start(this, code.substring(QRCodeUtil.USER.length()));
            // Only the user branch closes the page at once; the group branch closes it only in its
            // success callback.
            finish();
        } else if (code != null && code.startsWith(QRCodeUtil.GROUP)) {
            openGroup(code.substring(QRCodeUtil.GROUP.length()));
        } else {
            TioToast.show(R.string.qrcode_not_found);
        }
    }

    /** A member goes to the group's chat; anyone else sees the server's refusal, and stays. */
    private void openGroup(String groupId) {
        // On success the group's chat opens and this page closes; on error the server's message is
        // shown and the scanner stays open.
        TioHttpClient.request(this, new GroupInfoReq("1", groupId), new HttpCallback2<GroupInfoResp>() {
            @Override
            public void onSuccess(GroupInfoResp info) {
                GroupSessionActivity.start(getActivity(), groupId);
                finish();
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
    }
}
