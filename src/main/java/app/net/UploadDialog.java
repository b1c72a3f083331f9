/*
 * Shows a picture-source choice dialog and, when an option is picked, starts one of two picker
 * chains from the current activity with request code 1334, then closes the dialog.
 */
package app.net;

import android.app.Activity;
import android.view.View;

import com.nortanex.androidutils.engine.GlideImageLoader;

/**
 * Asks for the picture to upload: from the camera or the album. The picture comes back to the
 * attached activity's onActivityResult (request 1334, "keyOfEasyPhotosResult"), which uploads it.
 */
public class UploadDialog {
    private final PicSelectDialog dialog;
    private Activity activity;

    public UploadDialog(Activity activity, HttpCallback2<Void> callback) {
        this.activity = activity;
        this.dialog = new PicSelectDialog(activity);
    }

    /**
     * The listener reads this field only when an option is picked, so a call made after show()
     * still applies to the next pick.
     */
    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        dialog.setListener(new PicSelectDialog.PicSelectListener() {
            @Override
            public void onOptionSelected(View v, int index, PicSelectDialog dialog) {
                // Option 0 takes the first chain; every other index takes the second, which also
                // passes GlideImageLoader.
                if (index == 0) {
                    com.huantansheng.easyphotos.a.a(activity, true)
                            .a("com.braor.gqondy.fileprovider")
                            .b(1334);
                } else {
                    com.huantansheng.easyphotos.a.a(activity, false, true, GlideImageLoader.getInstance())
                            .a("com.braor.gqondy.fileprovider")
                            .a(1)
                            .b(1334);
                }
                dialog.dismiss();
            }

            @Override
            public void onDismissed(View v, PicSelectDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
