/*
 * Opens the in-app camera screen once the needed permissions are granted, then uploads each
 * captured photo or video to the fragment's receivers. Camera and microphone are always requested,
 * and storage is added before Android 10. The IM client is disabled while the camera screen is
 * open and re-enabled when its result arrives.
 */
package com.jalnetra.michat.feature.session.common.action.model;

import android.content.Intent;
import android.os.Build;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseUploadAction;
import com.jalnetra.michat.video.ActivityVideoTake;
import com.nortanex.androidutils.util.LogUtils2;
import com.nortanex.androidutils.util.FileTypeUtils;
import com.nortanex.imclient.ImClient;

import java.util.ArrayList;
import java.util.List;

public class ShootAction extends BaseUploadAction {


    public ShootAction() {
        super(R.drawable.icon_im_paishe, R.string.shoot);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // Re-enabled for any result with request code 1, before the data checks, so a
            // cancelled capture does not leave the client disabled.
            ImClient.getInstance().setEnabled(true);
            if (data == null) return;
            ArrayList<String> imagePaths = data.getStringArrayListExtra("VideoPhotosResult");
            if (imagePaths == null || imagePaths.size() == 0) {
                return;
            }
            for (String imgPath : imagePaths) {
                LogUtils2.log(imgPath);
                // Checked for each path but returns on the first, so with no receivers nothing is
                // uploaded.
                if (fragment == null || fragment.getReceiverIds() == null
                        || fragment.getReceiverIds().size() < 1) {
                    return;
                }

                // Photos go out as non-original album images; any other path is uploaded as video.
                if (FileTypeUtils.isImage(imgPath) || FileTypeUtils.isPicture(imgPath)) {
                    getUploadPresenter().uploadAlbumImage(fragment.getReceiverIds(), imgPath, false);
                } else {
                    getUploadPresenter().uploadVideo(fragment.getReceiverIds(), imgPath);
                }
            }
        }
    }

    @Override
    public void onClick() {

        String[] permissions;

        // From Android 10 on, storage is not requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = new String[]{"CAMERA", "MICROPHONE"};
        } else {
            permissions = new String[]{
                    "CAMERA",
                    "STORAGE",
                    "MICROPHONE"};
        }

        PermissionUtils.b(permissions)
                .a(ShootAction::allowPermissionRequest)
                .a(this::onPermissionResult)
                .e();
    }


    private static void allowPermissionRequest(UtilsTransActivity activity, PermissionUtils.c.a callback) {
        // accept
        callback.a(true);
    }


    /**
     * A full grant starts ActivityVideoTake with request code 1, which onActivityResult matches. A
     * denial shows a toast, and a permanent denial shows a different toast and also calls
     * PermissionUtils.d().
     */
    private void onPermissionResult(boolean isAllGranted, List granted, List deniedForever, List denied) {
        if (isAllGranted) {
            Intent intent = new Intent(fragment.getContext(), ActivityVideoTake.class);
            fragment.startActivityForResult(intent, 1);
            // Disabled after launching; onActivityResult turns it back on.
            ImClient.getInstance().setEnabled(false);
        } else {
            if (!deniedForever.isEmpty()) {
                ToastUtils.b("相机、录音权限被禁用，请打开权限！");
                PermissionUtils.d();
            } else {
                ToastUtils.b("需要相机和录音权限才能拍摄");
            }
        }
    }


}
