/*
 * Bottom sheet dialog that holds up to 12 picked images or videos, shows them as one large cell or
 * a grid, and returns the user's choices through SendCallback. Callers fill it with openWith,
 * which resets all state and shows the dialog only when at least one valid item was added;
 * addImages appends later picks, for example after onRequestMore. Each change to items, and each
 * as-file toggle, goes through refreshUi, which rebuilds the title, checkbox visibility, notice
 * and every cell from the items list. Sending copies the list to onSend, clears it and dismisses,
 * and that dismiss also reports onCancel.
 */
package app.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ac;
import com.blankj.utilcode.util.af;
import com.braor.gqondy.R;
import com.jalnetra.michat.util.DistributionUtils;
import com.jalnetra.michat.widget.AlbumGridLayout;
import com.jalnetra.michat.widget.MaxHeightScrollView;
import com.nortanex.androidutils.engine.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送图片弹框：支持多图多选（最多 12 张）+ 排列布局 + 视频 + 分组相册 / 原图 / 文件 + 卡片删除。
 * UI 入口由调用方驱动，弹框只负责展示与收集。
 *
 * <p>使用方式：
 * <pre>
 *   dialog = new SendImageDialog(context, asFileBanned, callback);
 *   // 拿到选中的图片 / 视频后：
 *   dialog.openWith(list, caption, original);  // 超过上限的部分自动忽略并在弹框里给出提示
 * </pre>
 */
public class SendImageDialog extends Dialog {

    /** 最多可选条目数。 */
    private static final int LIMIT = 12;

    /** 图片/视频条目：路径 + 是否视频。 */
    public static class ImageItem {
        public final String path;
        public final boolean video;

        /**
         * Private, so items come only from ofImage or ofVideo.
         */
        private ImageItem(String path, boolean video) {
            this.path = path;
            this.video = video;
        }

        public static ImageItem ofImage(String path) { return new ImageItem(path, false); }
        public static ImageItem ofVideo(String path) { return new ImageItem(path, true); }
    }

    private final SendCallback callback;
    private final boolean asFileBanned;

    private final TextView titleView;
    private final TextView noticeView;
    private final AlbumGridLayout albumGrid;
    private final FrameLayout singleFrame;
    private final CheckBox groupCheck;
    private final CheckBox originalCheck;
    private final CheckBox asFileCheck;
    private final EditText captionEdit;
    private final TextView addButton;

    /**
     * List order is display order; cell numbers and delete targets are positions in this list.
     */
    private final List<ImageItem> items = new ArrayList<>();
    /** 因超过 LIMIT 被截掉的条目数；用于提示。 */
    private int overLimitCount;

    public SendImageDialog(@NonNull Context context,
                           boolean asFileBanned,
                           @NonNull SendCallback callback) {
        super(context, R.style.apply_friend_dialog);
        this.asFileBanned = asFileBanned;
        this.callback = callback;

        setContentView(R.layout.dialog_send_image);

        titleView = findViewById(R.id.tv_title);
        noticeView = findViewById(R.id.tv_notice);
        albumGrid = findViewById(R.id.album_grid);
        singleFrame = findViewById(R.id.fl_single);
        groupCheck = findViewById(R.id.cb_group);
        originalCheck = findViewById(R.id.cb_original);
        asFileCheck = findViewById(R.id.cb_as_file);
        captionEdit = findViewById(R.id.et_caption);

        MaxHeightScrollView scrollView = findViewById(R.id.sv_body);
        // Caps the scrollable body at half of ac.b(), so a long grid scrolls inside the dialog
        // instead of growing it.
        scrollView.setMaxHeight((int) (ac.b() * 0.5F));

        groupCheck.setText(R.string.send_img_group_album);
        // Grouping starts checked, so a multi-image send is an album unless the user unchecks it.
        groupCheck.setChecked(true);

        originalCheck.setText(R.string.send_img_original);
        originalCheck.setChecked(false);

        asFileCheck.setText(asFileBanned ? R.string.send_img_as_file_banned
                : R.string.send_img_as_file);
        // When banned the box stays disabled, and send() also ignores its state, so the file
        // option cannot be sent.
        asFileCheck.setEnabled(!asFileBanned);
        // Toggling as-file refreshes the UI because the original-size box is hidden while as-file
        // is checked.
        asFileCheck.setOnCheckedChangeListener((b, checked) -> onAsFileChecked(b, checked));

        addButton = findViewById(R.id.tv_add);
        addButton.setOnClickListener(v -> onAddClick(callback, v));

        findViewById(R.id.tv_cancel).setOnClickListener(v -> onCancelClick(v));
        findViewById(R.id.tv_send).setOnClickListener(v -> onSendClick(v));
        captionEdit.setOnEditorActionListener((v, actionId, event) ->
                onEditorAction(v, actionId, event));

        // Fires on every dismiss, including the one inside send() and the one after the last card
        // is deleted, so onCancel also follows onSend.
        setOnDismissListener(d -> onDismissed(callback, d));

        Window win = getWindow();
        // Skips the window tweaks when getWindow() returns null; otherwise the sheet sits at the
        // bottom with width ac.a() and wrap-content height.
        if (win != null) {
            win.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = ac.a();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            win.setWindowAnimations(R.style.main_menu_animStyle);
            // ADJUST_PAN pans the window so the caption field stays visible when the keyboard
            // opens.
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /** 弹框与外层的交互回调。 */
    public interface SendCallback {
        /** 用户继续点了「添加」：本轮最多还能挑此数量。 */
        void onRequestMore(int remaining);

        /**
         * 用户点击「发送」。items 已经被封顶到 LIMIT。
         *
         * @param asGroup  true=按相册分组发送；false=逐张发送。
         * @param outgoingAsFile 是否按文件发送。
         * @param sendOriginal 是否原图。
         */
        void onSend(@NonNull List<ImageItem> items,
                    @NonNull String title,
                    boolean asGroup,
                    boolean outgoingAsFile,
                    boolean sendOriginal);

        /** 弹框关闭时回调（含点取消）。*/
        void onCancel();
    }

    // ─────── 构建卡片 ───────

    private View buildCell(@NonNull ViewGroup parent, int idx, boolean singleCell) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View cell = inflater.inflate(R.layout.item_send_image_cell, parent, false);
        ImageView iv = cell.findViewById(R.id.iv_photo);
        TextView tvIdx = cell.findViewById(R.id.tv_index);
        ImageView ivDel = cell.findViewById(R.id.iv_del);
        ImageView ivPlay = cell.findViewById(R.id.iv_play);

        // idx indexes items as they are at build time. refreshUi rebuilds every cell after a
        // removal, so the index captured by the delete listener stays aligned with the list.
        ImageItem item = items.get(idx);

        if (singleCell) {
            // 单图：按比例自适应高度，最高 220dp。
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            if (lp != null) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                iv.setLayoutParams(lp);
            }
            iv.setAdjustViewBounds(true);
            iv.setMaxHeight(dpToPx(220));
            // A transparent background leaves the space that FIT_CENTER does not fill uncoloured.
            iv.setBackgroundColor(0);
        } else {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        GlideImageLoader.getInstance().loadUrlDirect(getContext(), item.path, iv);

        ivPlay.setVisibility(item.video ? View.VISIBLE : View.GONE);
        // The badge shows the 1-based position and is hidden for the single cell.
        tvIdx.setVisibility(singleCell ? View.GONE : View.VISIBLE);
        tvIdx.setText(String.valueOf(idx + 1));

        ivDel.setOnClickListener(v -> onDeleteClick(idx, v));
        return cell;
    }

    private int dpToPx(int dp) { return af.a(dp); }

    // ─────── 移除条目 ───────

    private void removeItem(int index) {
        // An out-of-range index is ignored.
        if (index < 0 || index >= items.size()) return;
        items.remove(index);
        // Resetting the count drops the over-limit warning once the user deletes a card.
        overLimitCount = 0;
        // Removing the last item closes the dialog, which also fires onCancel, and skips
        // refreshUi.
        if (items.isEmpty()) {
            dismiss();
            return;
        }
        refreshUi();
    }

    // ─────── 事件回调 ───────

    private void onAddClick(@NonNull SendCallback callback, View v) {
        // remaining is how many can still be added: with 9 items this calls onRequestMore(3); at
        // 12 nothing happens, matching the disabled add button.
        int remaining = LIMIT - items.size();
        if (remaining <= 0) return;
        callback.onRequestMore(remaining);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private static void onDismissed(@NonNull SendCallback callback, DialogInterface d) {
        callback.onCancel();
    }

    private void onSendClick(View v) {
        send();
    }

    private void onDeleteClick(int idx, View v) {
        removeItem(idx);
    }

    private void onAsFileChecked(CompoundButton b, boolean checked) {
        refreshUi();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's send action sends. Returning true consumes it; other actions fall
        // through to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            send();
            return true;
        }
        return false;
    }

    // ─────── UI 刷新 ───────

    /** 刷新整个弹框的可视状态：标题、相册、check 框与提示。 */
    private void refreshUi() {
        int total = items.size();

        // 标题。
        boolean mixVideo = hasVideos();
        // Any video gives the media count title. Otherwise 0 or 1 items use the plain title, and 2
        // or more use the image count form (3 photos fill it with 3).
        if (mixVideo) {
            titleView.setText(getContext().getString(R.string.send_img_title_count_media, total));
        } else if (total <= 1) {
            titleView.setText(R.string.send_img_title);
        } else {
            titleView.setText(getContext().getString(R.string.send_img_title_count, total));
        }

        int photoCount = countImages();

        // 分组按钮只在多图时显示。
        groupCheck.setVisibility(photoCount > 1 ? View.VISIBLE : View.GONE);

        // 有图片时才显示「文件」与「原图」选项。
        asFileCheck.setVisibility(photoCount > 0 ? View.VISIBLE : View.GONE);
        // Original size is offered only when there is a photo and as-file is unchecked.
        originalCheck.setVisibility(photoCount > 0 && !asFileCheck.isChecked()
                ? View.VISIBLE : View.GONE);

        // At the 12-item limit the add button is disabled and dimmed to 0.4 alpha.
        addButton.setEnabled(total < LIMIT);
        addButton.setAlpha(total < LIMIT ? 1.0F : 0.4F);

        // Notice：超限 / 有视频 / 都没有。
        updateNotice();

        // Grid + 单图的渲染。
        albumGrid.removeAllViews();
        singleFrame.removeAllViews();

        // distribute(total) decides the layout. When it reports trivial no grid is used, and only
        // a total of exactly 1 gets the single-cell frame, so an empty list shows no cell.
        // Otherwise the grid gets period, sizes and an 88dp cell height before the cells are added
        // in list order.
        DistributionUtils.Distribution dist = DistributionUtils.distribute(total);
        if (dist.trivial) {
            albumGrid.setVisibility(View.GONE);
            singleFrame.setVisibility(total == 1 ? View.VISIBLE : View.GONE);
            if (total == 1) {
                View cell = buildCell(singleFrame, 0, true);
                singleFrame.addView(cell, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return;
        }
        singleFrame.setVisibility(View.GONE);
        albumGrid.setVisibility(View.VISIBLE);
        int cellHeight = dpToPx(88);
        albumGrid.configure(dist.period, dist.sizes, cellHeight);
        for (int i = 0; i < total; i++) {
            View cell = buildCell(albumGrid, i, false);
            albumGrid.addView(cell);
        }
    }

    private void updateNotice() {
        // Holds up to two lines, the over-limit warning (LIMIT and the dropped count) and then the
        // video tip. They are joined with a newline, or the view is hidden when both are absent.
        List<String> notes = new ArrayList<>(2);
        if (overLimitCount > 0) {
            notes.add(getContext().getString(R.string.send_img_over_limit, LIMIT, overLimitCount));
        }
        if (hasVideos()) {
            notes.add(getContext().getString(R.string.send_img_video_tip));
        }
        if (notes.isEmpty()) {
            noticeView.setVisibility(View.GONE);
        } else {
            noticeView.setText(TextUtils.join("\n", notes));
            noticeView.setVisibility(View.VISIBLE);
        }
    }

    private int countImages() {
        int n = 0;
        for (ImageItem it : items) if (!it.video) n++;
        return n;
    }

    private boolean hasVideos() {
        // Each item is either an image or a video, so fewer images than items means at least one
        // video.
        return items.size() > countImages();
    }

    // ─────── 添加 ───────

    /**
     * 追加条目。若超过上限，自动截断并在 Notice 里提示。
     */
    public void addImages(@Nullable List<ImageItem> more) {
        // A null or empty list returns before refreshUi, so the UI is not touched.
        if (more == null || more.isEmpty()) return;
        int over = 0;
        for (ImageItem it : more) {
            // Null items and empty paths are skipped and do not count toward the over-limit
            // number.
            if (it == null || TextUtils.isEmpty(it.path)) continue;
            if (items.size() >= LIMIT) {
                over++;
            } else {
                items.add(it);
            }
        }
        // The count replaces the previous one instead of adding to it: with 10 items and 5 valid
        // picks, 2 are added and the notice reports 3 dropped.
        overLimitCount = over;
        refreshUi();
    }

    /**
     * 打开弹框并灌满传入项，同时恢复 original 选项与说明文字。
     */
    public void openWith(@Nullable List<ImageItem> first,
                         @Nullable String title,
                         boolean initialOriginal) {
        // Clears the previous session before adding, so a reopen never mixes in old items. The
        // cursor goes to the end of the restored caption.
        originalCheck.setChecked(initialOriginal);
        items.clear();
        overLimitCount = 0;
        captionEdit.setText(title == null ? "" : title);
        captionEdit.setSelection(captionEdit.getText().length());
        addImages(first);
        // When nothing valid was supplied, the dialog is not shown.
        if (items.isEmpty()) return;
        show();
    }

    /** 弹框是否正在显示。*/
    public boolean isOpen() { return isShowing(); }

    // ─────── 发送 ───────

    private void send() {
        List<ImageItem> use = items;
        if (use.isEmpty()) return;
        // The caption is trimmed and passed as title.
        String text = captionEdit.getText() == null ? "" : captionEdit.getText().toString().trim();
        boolean imgCount = countImages() > 1;
        // Parsed as (several images && group checked) || not several images. With 0 or 1 image the
        // send is always grouped, so one photo plus videos gives asGroup true whatever the box
        // says.
        boolean asGroup = imgCount && groupCheck.isChecked() || !imgCount;
        // The as-file box is ignored when banned, and the original flag is forced off whenever
        // files are sent.
        boolean asFile = !asFileBanned && asFileCheck.isChecked();
        boolean original = !asFile && originalCheck.isChecked();

        // A copy is handed over so that clearing items right after does not empty the list the
        // callback received; dismiss then fires onCancel.
        callback.onSend(new ArrayList<>(use), text, asGroup, asFile, original);
        items.clear();
        dismiss();
    }
}
