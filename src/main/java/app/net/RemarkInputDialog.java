/*
 * Single-field dialog for entering a friend's remark on the form-dialog layout. The input is
 * prefilled with the given default and capped at 30 characters, and the confirm button hands its
 * current text to the listener; neither button closes the dialog itself.
 */
package app.net;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.braor.gqondy.R;
import com.jalnetra.michat.util.StringHelper;

/**
 * 好友备注-输入框
 */
public class RemarkInputDialog extends AbstractFormDialog {

    private final String defaultText;
    /**
     * Must be non-null: both buttons call it without a check.
     */
    private final RemarkInputListener listener;
    /**
     * Saved in bindInput, which the base class runs before binding the buttons, so the confirm
     * handler can read it.
     */
    private TextView inputView;

    public RemarkInputDialog(String defaultText, RemarkInputListener listener) {
        this.defaultText = defaultText;
        this.listener = listener;
    }

    @Override
    protected void bindTitle(TextView v) {
        v.setText(getContext().getString(R.string.haoyoubeizhu));
    }

    @Override
    protected void bindInput(TextView v) {
        inputView = v;
        v.setMinLines(1);
        v.setHint("");
        v.setText(StringHelper.toSafeString((CharSequence) defaultText));//默认值
        v.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});//输入限制
        // Allows line breaks in the remark; setMinLines(1) keeps the box at least one line tall.
        v.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);//多段文本
    }

    @Override
    protected void bindNegativeButton(TextView v) {
        v.setText(getContext().getString(R.string.cancel));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNegativeClick(v, RemarkInputDialog.this);
            }
        });
    }

    @Override
    protected void bindPositiveButton(TextView v) {
        v.setText(getContext().getString(R.string.agree));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the text as typed, without trimming.
                listener.onPositiveClick(v, inputView.getText().toString(), RemarkInputDialog.this);
            }
        });
    }

    public interface RemarkInputListener {
        void onPositiveClick(View btn, String input, RemarkInputDialog dialog);

        void onNegativeClick(View btn, RemarkInputDialog dialog);
    }
}
