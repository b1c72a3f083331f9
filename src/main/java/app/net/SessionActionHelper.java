package app.net;

import android.content.Intent;

import com.jalnetra.michat.feature.session.common.action.model.base.BaseAction;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseUploadAction;

import java.util.List;

/**
 * Hands a chat screen's activity results and permission answers to each of its "+" actions; the
 * one that made the request picks it by its request code.
 */
public class SessionActionHelper {

    public static void onActivityResult(int requestCode, int resultCode, Intent data, List<? extends BaseAction> actions) {
        if (actions == null) {
            return;
        }
        for (BaseAction action : actions) {
            action.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, List<? extends BaseAction> actions) {
        if (actions == null) {
            return;
        }
        for (BaseAction action : actions) {
            if (action instanceof BaseUploadAction) {
                ((BaseUploadAction) action).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
