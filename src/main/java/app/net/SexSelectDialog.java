/*
 * Bottom sheet that lets the user pick one of three options and reports the choice as 1, 2 or 3 to
 * a SexSelectListener. The constructor inflates the layout, wires the option and cancel views and
 * sizes the window. The listener is supplied afterwards through setListener, and every handler
 * checks it for null when fired, so taps made before that do nothing. Picking an option never
 * dismisses the dialog by itself; the dialog is passed to the listener, which can close it.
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
import com.jalnetra.michat.util.ScreenUtil;

public class SexSelectDialog extends Dialog {
    SexSelectListener listener;
    private TextView sexOption1View;
    private TextView sexOption2View;
    private TextView sexOption3View;


    public SexSelectDialog(Context context) {
        super(context, R.style.apply_friend_dialog);
        // 加载dialog的布局文件设置为View
        this.setContentView(R.layout.sex_select_dialog);
        sexOption1View = findViewById(R.id.sex1);
        sexOption2View = findViewById(R.id.sex2);
        sexOption3View = findViewById(R.id.sex3);


        findViewById(R.id.cancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    // Passes the view with id iv_back from this dialog's layout, not the clicked
                    // cancel view.
                    listener.onCancel2(SexSelectDialog.this.findViewById(R.id.iv_back), SexSelectDialog.this);
                }
            }
        });
        sexOption1View.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    listener.onSelect(v, 1, SexSelectDialog.this);
                }
            }
        });

        sexOption2View.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    listener.onSelect(v, 2, SexSelectDialog.this);
                }
            }
        });
        sexOption3View.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) {
                    listener.onSelect(v, 3, SexSelectDialog.this);
                }
            }
        });


        // 获得dialog的window窗口
        Window window = this.getWindow();
        // 设置window属性
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Height is fixed at 335 dp converted to pixels, and gravity keeps the sheet at the bottom
        // of the screen.
        lp.height = ScreenUtil.dp2px(335.0F);
        lp.width = com.blankj.utilcode.util.ac.a();
        window.setAttributes(lp);
        // 设置dialog的画面切换动画
        window.setWindowAnimations(R.style.main_menu_animStyle);
        if (listener != null) {
            this.listener = listener;
        }
        setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            // Cancelling the dialog, for example with the back key, reports
                            // through onCancel2 with a null view, which tells it apart from the
                            // cancel button's call.
                            listener.onCancel2(null, SexSelectDialog.this);

                        }
                    }
                }
        );

    }

    public SexSelectDialog setListener(SexSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public interface SexSelectListener {
        /**
         * i is 1, 2 or 3 for the first, second or third option view.
         */
        void onSelect(View view, int i, SexSelectDialog dialog);

        void onCancel2(View view, SexSelectDialog dialog);
    }
}
