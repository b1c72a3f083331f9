// Stands in for com.huantansheng.easyphotos.EasyPhotos (not served) under the shortened name a:
// a(activity or fragment, boolean) = createCamera, a(activity or fragment, isShowCamera, useWidth,
// engine) = createAlbum.
// The camera and the album are the phone's own (see ui.EasyPhotosActivity).
package com.huantansheng.easyphotos;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.huantansheng.easyphotos.Builder.AlbumBuilder;

import app.net.ImageLoader;

public final class a {

    private a() {
    }

    public static AlbumBuilder a(Activity activity, boolean useWidth) {
        return new AlbumBuilder(activity, true);
    }

    public static AlbumBuilder a(Activity activity, boolean isShowCamera, boolean useWidth, ImageLoader imageEngine) {
        return new AlbumBuilder(activity, false);
    }

    public static AlbumBuilder a(Fragment fragment, boolean useWidth) {
        return new AlbumBuilder(fragment, true);
    }

    public static AlbumBuilder a(Fragment fragment, boolean isShowCamera, boolean useWidth, ImageLoader imageEngine) {
        return new AlbumBuilder(fragment, false);
    }
}
