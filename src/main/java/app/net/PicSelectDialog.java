/*
 * Bottom sheet offering two picture options and a cancel control; every click is only forwarded to
 * the listener along with this dialog, which must close it. Clicks made before setListener is
 * called are dropped.
 */
package app.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braor.gqondy.R;
import com.jalnetra.michat.util.DensityUtil;

/**
 * 从下往上
 */
public class PicSelectDialog extends Dialog {
    private TextView optionOneView;
    private TextView optionTwoView;

    /**
     * Returns this so it can be chained after the constructor.
     */
    public PicSelectDialog setListener(PicSelectListener listener) {
        this.listener = listener;
        return this;
    }

    PicSelectListener listener;

    public PicSelectDialog(final Context context) {
        super(context, R.style.apply_friend_dialog);

        setContentView(R.layout.pic_select_dialog);

        optionOneView = (TextView) findViewById(R.id.sex1);
        optionTwoView = (TextView) findViewById(R.id.sex2);

        // Cancel passes the iv_back view, which is null when the layout has no such id.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onDismissed(findViewById(R.id.iv_back), PicSelectDialog.this);
                }
            }
        });

        // First option reports index 0 and the second reports index 1.
        optionOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onOptionSelected(v, 0, PicSelectDialog.this);
                }
            }
        });

        optionTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onOptionSelected(v, 1, PicSelectDialog.this);
                }
            }
        });

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attr = window.getAttributes();
        // Fixed 282dp sheet height, converted to pixels for the current density, anchored at the
        // bottom.
        attr.height = DensityUtil.dp2px(282.0F);
        attr.width = com.blankj.utilcode.util.ac.a();
        window.setAttributes(attr);
        window.setWindowAnimations(R.style.main_menu_animStyle);

        listener = listener;
        // A back-press cancel reaches onDismissed with a null view.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismissed(null, PicSelectDialog.this);
                }
            }
        });
    }

    public interface PicSelectListener {
        void onOptionSelected(View v, int index, PicSelectDialog dialog);

        void onDismissed(View v, PicSelectDialog dialog);
    }


}
