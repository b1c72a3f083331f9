package app.net;

import androidx.fragment.app.Fragment;

/**
 * The permission requests of a chat action, made through its chat screen's fragment: their
 * answers go back to the fragment.
 */
public class PermissionHelper {
    private final Fragment fragment;

    public PermissionHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (fragment != null && fragment.isAdded()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
