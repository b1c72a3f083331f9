// Stand-in for the third-party sign-in view (outside sign-in services, whose SDKs this build does
// not have): pages hand it their activity results so that a sign-in started there could finish.
// No third-party sign-in can be started here, so no result is awaited and none is taken.
package com.lanrafen.account.widget;

import android.content.Intent;

public class ThirdPartyLoginView {

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
