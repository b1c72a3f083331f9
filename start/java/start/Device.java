package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the phone's camera, gallery and file picker (devices, not rebuilt): the next pick
 * returns the file that a `pick` step named. The system's share sheet prints what it is handed.
 */
public class Device {
    private static File nextPick;

    public static void pick(File file) {
        nextPick = file;
    }

    /** Answers a share sheet, or a camera, gallery or file-pick request of the front activity; false if none is pending. */
    static boolean answer(Activity front, Intent request) throws RuntimeException {
        if (Intent.ACTION_CHOOSER.equals(request.getAction())) {
            Intent shared = request.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("[share sheet] " + request.getCharSequenceExtra(Intent.EXTRA_TITLE) + ": " + shared.getStringExtra(Intent.EXTRA_TEXT));
            return true;
        }
        if (front == null || nextPick == null) {
            return false;
        }
        File file = nextPick;
        nextPick = null;
        try {
            Intent result = new Intent();
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()) || MediaStore.ACTION_VIDEO_CAPTURE.equals(request.getAction())) {
                if (output != null) {
                    try (InputStream in = new FileInputStream(file);
                         OutputStream out = front.getContentResolver().openOutputStream(output)) {
                        in.transferTo(out);
                    }
                    result.setData(output);
                } else {
                    result.setData(Uri.fromFile(file));
                }
            } else {
                result.setData(Uri.fromFile(file));
            }
            shadowOf(front).receiveResult(request, Activity.RESULT_OK, result);
            return true;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
