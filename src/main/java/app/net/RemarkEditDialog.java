/*
 * Bottom sheet for editing every remark field of one friend. The constructor builds one input row
 * per FriendRemark.Field, in enum order, prefilled from the given remark, and keeps each EditText
 * in an enum map. Saving reads every field back, trimmed, into a new FriendRemark and sends all of
 * them in one remark-modify request for the user id. On success it shows a toast, passes the new
 * remark name to AppSession.updateRemarkName, notifies the listener and dismisses; on failure it
 * shows the server message and stays open.
 */
package app.net;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braor.gqondy.R;
import com.jalnetra.michat.feature.user.remark.FriendRemark;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.request.ModifyRemarkNameReq;

import java.util.EnumMap;
import java.util.Map;

/**
 * 编辑好友备注 Dialog。
 *
 * <p>按 {@link FriendRemark.Field} 顺序动态生成输入区，并从这些输入框收集保存的值。</p>
 */
public class RemarkEditDialog extends BaseDialog {

    public interface RemarkSavedListener {
        void onSaved(FriendRemark remark);
    }

    private final String userId;
    /**
     * EnumMap iterates in enum declaration order, so save visits fields in the same order as the
     * rows.
     */
    private final Map<FriendRemark.Field, EditText> fieldViews =
            new EnumMap<>(FriendRemark.Field.class);
    private RemarkSavedListener savedListener;

    public RemarkEditDialog(Context context, String userId, FriendRemark initial) {
        super(context);
        this.userId = userId;

        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_remark_edit, null));

        // 底部弹窗 + 80% 屏高 + 滑入动画；软键盘弹起时 adjustResize
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.height = (int) (com.blankj.utilcode.util.ac.b() * 0.8);
        attr.width = com.blankj.utilcode.util.ac.a();
        window.setAttributes(attr);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A null initial remark becomes an empty FriendRemark, so field.get never receives null.
        fillFields(context, initial == null ? new FriendRemark() : initial);

        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClicked);
        findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClicked);
        findViewById(R.id.tv_save).setOnClickListener(this::onSaveClicked);
    }

    /** 按枚举顺序往 ll_fields 里塞一行控件，并把 EditText 缓存起来供 save() 收值 */
    private void fillFields(Context context, FriendRemark initial) {
        LinearLayout container = findViewById(R.id.ll_fields);
        LayoutInflater inflater = LayoutInflater.from(context);

        for (FriendRemark.Field field : FriendRemark.Field.values()) {
            // Multi-line fields use the description row layout, which also holds the character
            // counter.
            int layout = field.multiLine
                    ? R.layout.item_remark_edit_desc
                    : R.layout.item_remark_edit_field;
            // Inflated with the container as parent but not attached, so its layout params fit the
            // container; addView at the end of the loop attaches it.
            View row = inflater.inflate(layout, container, false);

            ((TextView) row.findViewById(R.id.tv_label)).setText(field.labelRes);

            EditText et = row.findViewById(R.id.et_value);
            // Replaces any filters on the field with this cap, so with maxLen 10 typed or pasted
            // text stops at 10 characters.
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(field.maxLen)});
            // Set after the filter, so a stored value longer than maxLen is cut to maxLen when
            // shown.
            et.setText(field.get(initial));
            // hint：多行描述 / 备注名 / 其余选填
            et.setHint(context.getString(field.multiLine
                    ? R.string.remark_desc_hint
                    : (field == FriendRemark.Field.NAME ? R.string.remark_name_hint : R.string.remark_optional)));

            fieldViews.put(field, et);

            // Only the multi-line layout is searched for tv_count.
            if (field.multiLine) {
                TextView counter = row.findViewById(R.id.tv_count);
                bindCounter(et, counter, field.maxLen);
            }
            container.addView(row);
        }
    }

    private void bindCounter(EditText et, TextView counter, int maxLen) {
        // Initial count comes from the prefilled text, e.g. 12 characters with maxLen 200 shows
        // 12/200.
        counter.setText(et.getText().length() + "/" + maxLen);
        et.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Updated after each edit; because of the length filter the count never goes above
            // maxLen.
            @Override public void afterTextChanged(Editable s) {
                counter.setText(s.length() + "/" + maxLen);
            }
        });
    }

    private void onSaveClicked(View v) {
        save();
    }

    // ================= save =================

    private void save() {
        FriendRemark remark = new FriendRemark();
        for (Map.Entry<FriendRemark.Field, EditText> e : fieldViews.entrySet()) {
            Editable txt = e.getValue().getText();
            // Null text becomes an empty string; otherwise whitespace is trimmed, so a field
            // holding only spaces is saved as empty.
            e.getKey().set(remark, txt == null ? "" : txt.toString().trim());
        }

        // All seven remark fields go into the one request, including those left empty.
        ModifyRemarkNameReq req = new ModifyRemarkNameReq(userId)
                .setRemarkName(remark.remarkname)
                .setRemarkDesc(remark.remarkdesc)
                .setRemarkRealName(remark.remarkrealname)
                .setRemarkPhone(remark.remarkphone)
                .setRemarkEmail(remark.remarkemail)
                .setRemarkAddress(remark.remarkaddress)
                .setRemarkJob(remark.remarkjob);
        req.setCancelTag(this);
        req.enqueue(new HttpCallback2<String>() {
            @Override public void onFailure(String msg) {
                TioToast.show(msg);
            }
            @Override public void onSuccess(String resultData) {
                TioToast.show(getContext().getString(R.string.save_success));
                // Runs only after the server accepts; the listener gets the same remark built from
                // the inputs, then the dialog closes.
                AppSession.updateRemarkName(userId, remark.remarkname);
                if (savedListener != null) savedListener.onSaved(remark);
                dismiss();
            }
        });
    }

    // ================= 控件点击 =================

    private void onCancelClicked(View v) { dismiss(); }
    /**
     * Close icon and cancel text both dismiss without saving.
     */
    private void onCloseClicked(View v)  { dismiss(); }

    /**
     * Optional; it is read only when a save succeeds, so it can be set any time before that.
     */
    public RemarkEditDialog setSavedListener(RemarkSavedListener l) {
        this.savedListener = l;
        return this;
    }
}
