// Stands in for com.huantansheng.easyphotos.Builder.AlbumBuilder (not served), shortened members:
// a(String) = setFileProviderAuthority, a(int) = setCount, b(int) = start(requestCode); b/c/d/e
// (boolean) are the album's menu switches, which the phone's own gallery has not.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class AlbumBuilder {
    private final Activity activity;
    private final Fragment fragment;
    private final boolean camera;
    private String authority;
    private int count = 1;

    public AlbumBuilder(Activity activity, boolean camera) {
        this(activity, null, camera);
    }

    /** The photos come back to the fragment's onActivityResult. */
    public AlbumBuilder(Fragment fragment, boolean camera) {
        this(fragment.requireActivity(), fragment, camera);
    }

    private AlbumBuilder(Activity activity, Fragment fragment, boolean camera) {
        this.activity = activity;
        this.fragment = fragment;
        this.camera = camera;
    }

    public AlbumBuilder a(String fileProviderAuthority) {
        this.authority = fileProviderAuthority;
        return this;
    }

    public AlbumBuilder a(int count) {
        this.count = count;
        return this;
    }

    public AlbumBuilder b(boolean on) {
        return this;
    }

    public AlbumBuilder c(boolean on) {
        return this;
    }

    public AlbumBuilder d(boolean on) {
        return this;
    }

    public AlbumBuilder e(boolean on) {
        return this;
    }

    /** The photos come back to the activity's onActivityResult under "keyOfEasyPhotosResult". */
    public void b(int requestCode) {
        Intent intent = new Intent(activity, EasyPhotosActivity.class)
                .putExtra(EasyPhotosActivity.EXTRA_CAMERA, camera)
                .putExtra(EasyPhotosActivity.EXTRA_AUTHORITY, authority)
                .putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
