/*
 * Finds which permissions of a given list the app has not been granted.
 */
package com.nortanex.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * The permissions of the list that the app does not hold.
     */
    public static List<String> getDeniedPermissions(Activity activity, List<String> permissions) {
        // Keeps the list's order; a permission that is listed twice and not granted appears twice,
        // and an empty list gives an empty result.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
