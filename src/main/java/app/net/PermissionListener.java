package app.net;

import java.util.List;

/**
 * Outcome of a {@link PermissionRequester} request.
 */
public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> permissions);

    /**
     * Some permissions were denied with "don't ask again": only the app's settings can grant them.
     */
    void onPermanentlyDenied(List<String> permanentlyDenied, List<String> regularDenied);
}
