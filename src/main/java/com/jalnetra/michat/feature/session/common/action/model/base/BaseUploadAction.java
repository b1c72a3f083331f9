/*
 * Base for session actions that need the hosting fragment's activity, runtime permission handling
 * and a message uploader. The fragment must be assigned before the getters are used. The
 * permission helper and uploader are created lazily on first request. release clears the fragment,
 * destroys the uploader and drops both objects.
 */
package com.jalnetra.michat.feature.session.common.action.model.base;

import android.app.Activity;
import android.content.Intent;

import com.jalnetra.michat.feature.session.common.SessionFragment;
import com.jalnetra.michat.util.LogUtils;

import app.net.MessageUploader;
import app.net.PermissionHelper;
import app.net.UploadContract;

public abstract class BaseUploadAction extends BaseAction implements UploadContract.ActivityProvider {

    public transient SessionFragment fragment;
    private PermissionHelper permissionHelper;
    private transient MessageUploader uploadPresenter;

    public BaseUploadAction(int iconResId, int titleId) {
        super(iconResId, titleId);
    }

    /**
     * 判断fragment是否已经可用
     */
    public boolean isReady() {

        // All three checks are needed, since a set fragment may be detached or may not yet have an
        // activity.
        return fragment != null
                && fragment.isAdded()
                && fragment.getActivity() != null;
    }

    @Override
    public Activity getActivity() {
        return fragment != null ? fragment.getActivity() : null;
    }

    public PermissionHelper getPermissionHelper() {
        if (permissionHelper == null) {
            // The helper is bound to the fragment set at first call, and is rebuilt with the next
            // fragment after release.
            permissionHelper = new PermissionHelper(fragment);
        }
        return permissionHelper;
    }


    public MessageUploader getUploadPresenter() {
        if (uploadPresenter == null) {
            // This action is passed as the ActivityProvider, so the uploader gets its activity
            // through getActivity, which returns null once the fragment is cleared.
            uploadPresenter = new MessageUploader(this);
        }
        return uploadPresenter;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded only if a helper was created; otherwise they are dropped.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void release() {

        LogUtils.log("dev===release");
        fragment = null;
        if (uploadPresenter != null) {
            uploadPresenter.destroy();
            uploadPresenter = null;
        }
        permissionHelper = null;
    }
}
