/*
 * Lets the user pick a file and sends it to the fragment's receivers, uploading video files
 * through the video upload and everything else as a plain file.
 */
package com.jalnetra.michat.feature.session.common.action.model;

import android.content.Intent;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseUploadAction;
import com.nortanex.androidutils.util.FileTypeUtils;

import app.net.FileChooser;

public class FileAction extends BaseUploadAction {
    public FileAction() {
        super(R.drawable.icon_im_wenjian, R.string.file);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        String selectedFilePath = FileChooser.getResult(requestCode, resultCode, intent);

        // A null path sends nothing.
        if (selectedFilePath != null) {
            // The upload kind is decided from the path alone.
            if (FileTypeUtils.isVideo(selectedFilePath)) {
                getUploadPresenter().uploadVideo(fragment.getReceiverIds(), selectedFilePath);
            } else {
                getUploadPresenter().uploadFile(fragment.getReceiverIds(), selectedFilePath);
            }
        }
    }

    @Override
    public void onClick() {
        FileChooser.open(fragment);
    }
}
