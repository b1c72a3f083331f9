// Stand-in for com.blankj.utilcode.util.UtilsTransActivity (AndroidUtilCode): the invisible activity
// from which PermissionUtils asks for runtime permissions. Declared in the manifest with the
// ActivityTranslucent theme.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

public class UtilsTransActivity extends Activity {

    private PermissionUtils request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = PermissionUtils.current;
        if (request == null) {
            finish();
            return;
        }
        boolean explain = false;
        for (String p : request.permissions) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, p);
        }
        if (explain && request.rationale != null) {
            request.rationale.a(this, again -> {
                if (again) {
                    ask();
                } else {
                    done();
                }
            });
        } else {
            ask();
        }
    }

    private void ask() {
        ActivityCompat.requestPermissions(this, request.permissions, 1);
    }

    private void done() {
        request.finish(this);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        done();
    }
}
