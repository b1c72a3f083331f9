package app.net;

import android.view.View;
import android.widget.TextView;

import com.braor.gqondy.R;

/**
 * A message with one button; the listener decides what the button does (and closes the dialog).
 */
public class ResultDialog extends BaseDialog2 {
    private final String message;
    private final Listener listener;

    public interface Listener {
        void onClick(View itemView, ResultDialog dialog);
    }

    public ResultDialog(String message, Listener listener) {
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tio_result_dialog;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.tv_result_msg)).setText(message);
        findView(R.id.tv_result_btn).setOnClickListener(v -> listener.onClick(v, this));
    }
}
