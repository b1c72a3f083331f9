/*
 * Read-only bottom sheet listing a friend's filled remark fields, with copy per line, copy all,
 * and a button that edits or closes. Content comes through chained setters: setRemark rebuilds the
 * rows, setHeader fills nickname and avatar, and setEditListener decides what the button does and
 * its label. No rows are built until setRemark is called, since the constructor does not render
 * them.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.braor.gqondy.R;
import com.jalnetra.michat.feature.user.remark.FriendRemark;
import com.jalnetra.michat.util.ClipboardUtil;
import com.nortanex.androidutils.widget.imageview.TioImageView;

import java.util.List;

/**
 * 查看好友备注 Dialog。
 *
 * <p>只渲染 {@link FriendRemark#filledLines} 返回的已填字段，顶部显示头像 + 昵称。
 * 通过 {@link #setEditListener} 注入"编辑"按钮点击回调。</p>
 */
public class RemarkViewDialog extends BaseDialog {

    /** "编辑"按钮点击回调；Dialog 自身不会主动跳转 */
    public interface RemarkEditClickListener {
        void onEditClick(RemarkViewDialog dialog);
    }

    /**
     * Starts as an empty remark so copyAll works before setRemark; setRemark keeps it non-null.
     */
    private FriendRemark remark = new FriendRemark();
    /**
     * Kept non-null and passed to toPlainText when copying everything.
     */
    private String nickname = "";
    private final LinearLayout linesContainer;
    private final TextView emptyView;
    private final TextView nickView;
    private final TioImageView avatarView;
    private final TextView editButton;
    private RemarkEditClickListener editListener;

    public RemarkViewDialog(Context context) {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_remark_view, null));

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.height = (int) (com.blankj.utilcode.util.ac.b() * 0.6);
        attr.width = com.blankj.utilcode.util.ac.a();
        window.setAttributes(attr);
        window.setWindowAnimations(R.style.main_menu_animStyle);

        linesContainer = findViewById(R.id.ll_lines);
        emptyView = findViewById(R.id.tv_empty);
        nickView = findViewById(R.id.tv_nick);
        avatarView = findViewById(R.id.hiv_avatar);
        editButton = findViewById(R.id.tv_edit);

        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClicked);
        findViewById(R.id.tv_copyAll).setOnClickListener(this::onCopyAllClicked);
        editButton.setOnClickListener(this::onEditClicked);
    }

    /**
     * Matches the label: setEditListener and clearEditListener show the close text whenever no
     * listener is set.
     */
    private void onEditClicked(View v) {
        if (editListener != null) {
            editListener.onEditClick(this);
        } else {
            // 没注入编辑回调就只关闭
            dismiss();
        }
    }

    /**
     * Copies only the line's value, not its label.
     */
    private void onCopyLine(FriendRemark.FilledLine line, View clickedView) {
        copyText(line.value);
    }

    private void copyText(String text) {
        // Null or empty text returns at once, so nothing is copied and the message below is
        // skipped.
        if (TextUtils.isEmpty(text)) return;
        ClipboardUtil.copy(getContext(), "remark", text);
        ToastUtils.b(getContext().getString(R.string.copy_success));
    }

    private void onCopyAllClicked(View v) {
        copyAll();
    }

    private void renderLines() {
        // Clears old rows first, so calling setRemark again replaces them instead of appending.
        linesContainer.removeAllViews();
        List<FriendRemark.FilledLine> lines = remark.filledLines(getContext());

        // The empty placeholder shows only when no field is filled.
        emptyView.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (FriendRemark.FilledLine line : lines) {
            View row = inflater.inflate(R.layout.item_remark_view_line, linesContainer, false);
            ((TextView) row.findViewById(R.id.tv_label)).setText(line.label);
            ((TextView) row.findViewById(R.id.tv_value)).setText(line.value);
            ImageView copyBtn = row.findViewById(R.id.iv_copy);
            // Each lambda captures its own line, so a copy button copies the value of its own row.
            copyBtn.setOnClickListener(v -> onCopyLine(line, v));
            linesContainer.addView(row);
        }
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * Text is built from the remark and the nickname; if it is empty the remark_empty message is
     * shown and nothing is copied.
     */
    private void copyAll() {
        String text = remark.toPlainText(getContext(), nickname);
        if (TextUtils.isEmpty(text)) {
            ToastUtils.b(getContext().getString(R.string.remark_empty));
            return;
        }
        copyText(text);
    }

    // ================= OO setter 链 =================

    public RemarkViewDialog setRemark(FriendRemark r) {
        // Null becomes an empty remark, and rows are rebuilt at once, so this also works while the
        // dialog is showing.
        this.remark = r == null ? new FriendRemark() : r;
        renderLines();
        return this;
    }

    public RemarkViewDialog setHeader(String nick, String avatarUrl) {
        // A null nickname shows as empty text; an empty avatar URL leaves the current image
        // unchanged.
        this.nickname = nick == null ? "" : nick;
        nickView.setText(this.nickname);
        if (!TextUtils.isEmpty(avatarUrl)) avatarView.loadUrl(avatarUrl);
        return this;
    }

    public RemarkViewDialog setEditListener(RemarkEditClickListener l) {
        this.editListener = l;
        // Label follows the listener: edit text when one is set, close text when null, the same as
        // clearEditListener.
        editButton.setText(l != null ? R.string.remark_edit : R.string.remark_close);
        return this;
    }

    public RemarkViewDialog clearEditListener() {
        this.editListener = null;
        editButton.setText(R.string.remark_close);
        return this;
    }

}
