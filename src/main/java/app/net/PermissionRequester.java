/*
 * Requests only the permissions the activity lacks and sorts the answers into granted, denied and
 * permanently denied. request calls onGranted at once when nothing is missing; otherwise the
 * system dialog's result must be forwarded to onRequestPermissionsResult, which calls exactly one
 * listener method for its own request code. setListener must come before request.
 */
package app.net;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.nortanex.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for the permissions the app does not hold yet and tells its listener the outcome;
 * the activity forwards its onRequestPermissionsResult here.
 */
public class PermissionRequester {
    private static final int REQUEST_CODE = 16060;

    private final Activity activity;
    private PermissionListener listener;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public void request(List<String> permissions) {
        List<String> denied = PermissionUtils.getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for another request code, or empty results, leave the listener uncalled.
        if (requestCode != REQUEST_CODE || grantResults.length == 0) {
            return;
        }
        List<String> permanentlyDenied = new ArrayList<>();
        List<String> regularDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            // denied, and the system will not ask again: no rationale is to be shown
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                regularDenied.add(permissions[i]);
            } else {
                permanentlyDenied.add(permissions[i]);
            }
        }
        // Permanent denials take precedence: with the camera permanently denied and the microphone
        // merely denied, onPermanentlyDenied gets both lists and onDenied is not called.
        if (!permanentlyDenied.isEmpty()) {
            listener.onPermanentlyDenied(permanentlyDenied, regularDenied);
        } else if (!regularDenied.isEmpty()) {
            listener.onDenied(regularDenied);
        } else {
            // Reached when every returned permission was granted.
            listener.onGranted();
        }
    }
}
