/*
 * Picks photos and videos from the gallery, lets the user review them in a send dialog, and
 * uploads the result. onClick opens the picker with request code 2, and its result turns each
 * selection into a dialog item and opens the dialog. When the dialog asks for more, the picker
 * reopens with code 7, and that result is appended to the still-open dialog instead of replacing
 * it. The send callback splits the items into images and videos and chooses upload calls from the
 * grouped, as-file and original flags. mediaDialog links these steps and is cleared on cancel,
 * dismissal and release.
 */
package com.jalnetra.michat.feature.session.common.action.model;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseUploadAction;
import com.jalnetra.michat.util.LogUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.pictureselector.a;
import com.nortanex.androidutils.util.LogUtils2;
import com.nortanex.androidutils.util.FileTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.net.MediaEditInterceptor;
import app.net.SelectorStyleFactory;
import app.net.SendImageDialog;

public class ImageAction extends BaseUploadAction {

    /**
     * At most one dialog is tracked; showMediaDialog dismisses any earlier one before creating a
     * new one.
     */
    private transient SendImageDialog mediaDialog;

    public ImageAction() {
        super(R.drawable.icon_im_xiangce, R.string.photo_album);
    }

    /**
     * Creates a Sandbox folder under the app's external files dir on first use and returns its
     * path with a trailing separator; this path is where the edit interceptor works.
     */
    private String getSandboxPath() {
        File externalFilesDir = fragment.getContext().getExternalFilesDir("");
        File customFile = new File(externalFilesDir.getAbsolutePath(), "Sandbox");

        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        return customFile.getAbsolutePath() + File.separator;
    }

    /**
     * Later checks win: a compressed path beats the original path, which beats the cut path. For
     * example, a cut and compressed item yields the compress path, and a cut item marked original
     * yields the real path.
     */
    private String getMediaPath(LocalMedia localMedia) {
        String availablePath = localMedia.getRealPath();
        // 裁剪过
        if (localMedia.isCut()) {
            availablePath = localMedia.getCutPath();
        }
        // 原图
        if (localMedia.isOriginal()) {
            availablePath = localMedia.getRealPath();
        }
        // 压缩过
        if (localMedia.isCompressed()) {
            availablePath = localMedia.getCompressPath();
        }
        // Falls back to the library's available path when the chosen one is empty.
        if (TextUtils.isEmpty(availablePath)) {
            availablePath = localMedia.getAvailablePath();
        }
        return availablePath;
    }

    private void openPictureSelector(int maxSelectNum, int requestCode) {
        // Does nothing unless the upload action reports ready.
        if (!isReady()) return;

        // maxSelectNum is 12 from onClick or whatever the dialog requests; videos are capped at 9
        // per pick either way.
        PictureSelector.create(fragment)
                .openGallery(SelectMimeType.ofAll())
                .setImageEngine(a.a())
                .setSelectorUIStyle(
                        new SelectorStyleFactory(fragment.getContext()).create()
                )
                .setEditMediaInterceptListener(
                        new MediaEditInterceptor(getSandboxPath(), fragment.getContext())
                )
                .setMaxSelectNum(maxSelectNum)
                .setMaxVideoSelectNum(9)
                .setRecyclerAnimationMode(1)
                .isGif(true)
                .isPreviewVideo(true)
                .isWithSelectVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .isFastSlidingSelect(true)
                .isOriginalControl(true)
                .forResult(requestCode);
    }

    /**
     * Sends what the dialog confirmed; null items and items without a path are skipped silently.
     */
    private void sendSelectedMedia(List<SendImageDialog.ImageItem> images, String text,
                                   boolean grouped, boolean asFile, boolean original) {
        if (fragment == null) {
            return;
        }
        if (images == null || images.isEmpty()) {
            return;
        }

        List<String> receIds = fragment.getReceiverIds();
        List<String> imgList = new ArrayList<>();
        List<String> videoList = new ArrayList<>();

        for (SendImageDialog.ImageItem image : images) {
            if (image == null || TextUtils.isEmpty(image.path)) {
                continue;
            }
            if (image.video) {
                videoList.add(image.path);
            } else {
                imgList.add(image.path);
            }
        }

        // The text rides on the first image card only when there is text, at least one image, and
        // images are not sent as files; otherwise non-empty text goes out first as its own text
        // message.
        boolean mergeTextIntoImageCard = !TextUtils.isEmpty(text) && !asFile && !imgList.isEmpty();
        if (!TextUtils.isEmpty(text) && !mergeTextIntoImageCard) {
            fragment.sendText(text);
        }

        if (!imgList.isEmpty()) {
            String linkText = mergeTextIntoImageCard ? text : null;
            String phoneHeader = mergeTextIntoImageCard ? fragment.getPhoneHeader() : null;
            String avatarUrl = mergeTextIntoImageCard ? fragment.getAvatarUrl(text) : null;
            // As-file sends each image as a plain file; any text was already sent separately
            // above.
            if (asFile) {
                for (String filePath : imgList) {
                    getUploadPresenter().uploadFile(receIds, filePath);
                }
            } else if (grouped) {
                getUploadPresenter().uploadAlbumImages(receIds, imgList, linkText, avatarUrl, phoneHeader, original);
            } else {
                // Ungrouped example: three images with text "hi" send image 0 through
                // uploadAlbumImages with the text, avatar and phone header, while images 1 and 2
                // go singly. Without text, all three go singly.
                for (int i = 0; i < imgList.size(); i++) {
                    if (i == 0 && mergeTextIntoImageCard) {
                        List<String> linkContent = new ArrayList<>(imgList.subList(0, 1));
                        getUploadPresenter().uploadAlbumImages(receIds, linkContent, linkText, avatarUrl, phoneHeader, original);
                    } else {
                        getUploadPresenter().uploadAlbumImage(receIds, imgList.get(i), original);
                    }
                }
            }
        }

        // Videos are always sent one by one after the images, whatever the flags.
        for (String videoPath : videoList) {
            getUploadPresenter().uploadVideo(receIds, videoPath);
        }

        // Reached even when every item was skipped for lacking a path.
        fragment.onMediaSent();
    }

    private void showMediaDialog(List<SendImageDialog.ImageItem> imageList, boolean originalAtSelect) {
        Activity activity = getActivity();
        // Skipped when the activity is gone or finishing, so no dialog is opened on a dying
        // window.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissMediaDialog();
        String inputText = fragment.getInputText();
        mediaDialog = new SendImageDialog(activity, fragment.isFileBanned(), new SendImageDialog.SendCallback() {
            @Override
            public void onCancel() {
                // Clearing the reference makes a later picker result open a fresh dialog.
                mediaDialog = null;
            }

            @Override
            public void onRequestMore(int maxSelectNum) {
                // Code 7 marks the picker result as a continuation of this dialog.
                openPictureSelector(maxSelectNum, 7);
            }

            @Override
            public void onSend(List<SendImageDialog.ImageItem> images, String text,
                               boolean grouped, boolean asFile, boolean original) {
                sendSelectedMedia(images, text, grouped, asFile, original);
            }
        });
        mediaDialog.openWith(imageList, inputText, originalAtSelect);
    }

    private void dismissMediaDialog() {
        SendImageDialog dialog = mediaDialog;
        if (dialog == null) {
            return;
        }
        // The field is cleared first, so the dialog is forgotten even when it was already closed.
        mediaDialog = null;
        if (dialog.isOpen()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 comes from onClick and code 7 from the dialog's request for more; any other code
        // is ignored.
        boolean continueFromDialog = requestCode == 7;
        if (requestCode != 2 && !continueFromDialog) return;
        if (data == null) {
            return;
        }
        ArrayList<LocalMedia> selList = PictureSelector.obtainSelectorList(data);
        LogUtils2.log(String.valueOf(selList));
        if (selList == null || selList.size() == 0) {
            return;
        }
        // Without receivers nothing could be sent, so no dialog is shown.
        if (fragment == null || fragment.getReceiverIds() == null) {
            return;
        }
        if (fragment.getReceiverIds().size() < 1) {
            return;
        }
        List<SendImageDialog.ImageItem> images = new ArrayList<>();
        boolean originalAtSelect = false;
        for (LocalMedia localMedia : selList) {
            if (localMedia == null) {
                continue;
            }
            // Original is on if any selected item was marked original.
            originalAtSelect |= localMedia.isOriginal();
            String availablePath = getMediaPath(localMedia);

            if (TextUtils.isEmpty(availablePath)) {
                LogUtils2.log("选中的媒体没有可用路径，已跳过：" + localMedia.getFileName());
                continue;
            }
            LogUtils.log("xyz图片大小" + new File(availablePath).length() / 1024);
            String mimeType = localMedia.getMimeType();

            // The MIME type decides first; the path is checked only when there is no MIME type at
            // all.
            boolean isVideo = PictureMimeType.isHasVideo(mimeType);
            if (!isVideo && TextUtils.isEmpty(mimeType)) {
                isVideo = FileTypeUtils.isVideo(availablePath);
            }
            SendImageDialog.ImageItem item = isVideo
                    ? SendImageDialog.ImageItem.ofVideo(availablePath)
                    : SendImageDialog.ImageItem.ofImage(availablePath);
            images.add(item);
        }

        if (images.isEmpty()) {
            return;
        }

        SendImageDialog activeDialog = mediaDialog;
        // A continuation is appended only while the dialog is still open; if it was closed in the
        // meantime, a new dialog opens with just the new items.
        if (continueFromDialog && activeDialog != null && activeDialog.isOpen()) {
            activeDialog.addImages(images);
        } else {
            showMediaDialog(images, originalAtSelect);
        }
    }

    @Override
    public void onClick() {
        // The first pick allows up to 12 items.
        openPictureSelector(12, 2);
    }

    @Override
    public void release() {
        // The dialog is dismissed before the base class releases.
        dismissMediaDialog();
        super.release();
    }
}
