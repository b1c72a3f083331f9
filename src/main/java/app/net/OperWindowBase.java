/*
 * Base for popup menu windows: init() prepares and then shows the window, and dismiss() also
 * cancels HTTP requests tagged with the window before calling onWindowDismissed.
 */
package app.net;

import android.view.View;

import com.nortanex.httpclient.TioHttpClient;

abstract class OperWindowBase extends BaseMenuPopup {
    public OperWindowBase(View view) {
        super(view);
    }

    public void init() {
        prepareWindow();
        showWindow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 取消以本窗口为标记的请求
        TioHttpClient.cancel(this);
        onWindowDismissed();
    }
}
