// Stands in for com.luck.picture.lib.basic.PictureSelectionModel (PictureSelector v3): forResult
// asks the phone's gallery (ACTION_GET_CONTENT, several pictures when more than one may be picked)
// and its answer goes to the activity's onActivityResult. The look (engine, style), the editor and
// the list switches belong to the library's own picker screen, which the phone's gallery has not.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.interfaces.OnMediaEditInterceptListener;
import com.luck.picture.lib.style.PictureSelectorStyle;

public class PictureSelectionModel {
    private final Activity activity;
    private final Fragment fragment;
    private final int selectMimeType;
    private int maxSelectNum = 1;

    PictureSelectionModel(Activity activity, Fragment fragment, int selectMimeType) {
        this.activity = activity;
        this.fragment = fragment;
        this.selectMimeType = selectMimeType;
    }

    public PictureSelectionModel setMaxVideoSelectNum(int maxVideoSelectNum) {
        return this;
    }

    /**
     * Ignored in this stub, so GIFs show as the gallery decides, whereas PictureSelector hides
     * them when this is false.
     */
    public PictureSelectionModel isGif(boolean on) {
        return this;
    }

    public PictureSelectionModel isPreviewVideo(boolean on) {
        return this;
    }

    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel setSelectorUIStyle(PictureSelectorStyle style) {
        return this;
    }

    public PictureSelectionModel setEditMediaInterceptListener(OnMediaEditInterceptListener listener) {
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel setRecyclerAnimationMode(int mode) {
        return this;
    }

    public PictureSelectionModel isWithSelectVideoImage(boolean on) {
        return this;
    }

    public PictureSelectionModel isMaxSelectEnabledMask(boolean on) {
        return this;
    }

    public PictureSelectionModel isFastSlidingSelect(boolean on) {
        return this;
    }

    public PictureSelectionModel isOriginalControl(boolean on) {
        return this;
    }

    /**
     * maxSelectNum only turns on multiple picking and sets no cap, unlike the PictureSelector
     * screen, which stops at it; setMaxVideoSelectNum is ignored in the same way.
     */
    public void forResult(int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(selectMimeType == SelectMimeType.ofImage() ? "image/*" : "*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        if (selectMimeType == SelectMimeType.ofAll()) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        if (fragment != null) {
            fragment.startActivityForResult(pick, requestCode);
        } else {
            activity.startActivityForResult(pick, requestCode);
        }
    }
}
