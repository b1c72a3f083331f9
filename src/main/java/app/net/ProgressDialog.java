/*
 * Progress dialog whose message can be set before or after its views exist. The message is stored,
 * and refreshText copies it into the text view once initViews has found it. An empty or null
 * message hides the view.
 */
package app.net;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nortanex.androidutils.R;

public class ProgressDialog extends BaseDialog2 {
    private String message;
    private TextView progressText;

    public ProgressDialog() {

    }

    public ProgressDialog(String message) {
        this.message = message;
    }

    private void refreshText() {
        // Before initViews the view is not found yet; initViews applies the stored message later.
        if (progressText == null)
            return;
        if (!TextUtils.isEmpty(message)) {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(message);
        } else {
            progressText.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tio_progress_dialog;
    }

    public void setMessage(String message) {
        this.message = message;
        refreshText();
    }

    @Override
    protected void initViews() {
        super.initViews();
        progressText = findView(R.id.progress_text);
        refreshText();
    }
}
