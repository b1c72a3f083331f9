/*
 * Renders a chat bubble for mixed text-and-image content (InnerMsgMixed). bindContent shows or
 * hides the edited marker, strips an optional quote header from the raw text through MsgChecker,
 * and then walks the ordered block list. Text blocks become text views, and image indices are
 * buffered until text breaks the run. Each flush turns one buffered image into a sized image view
 * and two or more into an AlbumGridLayout grid. Image views open a browser over all of the
 * message's images, while text views and album cells offer the quote-stripped text on long press.
 */
package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.base.MsgBaseViewHolder;
import com.jalnetra.michat.util.AppStorage;
import com.jalnetra.michat.util.DistributionUtils;
import com.jalnetra.michat.util.EmojiHelper;
import com.jalnetra.michat.widget.AlbumGridLayout;
import com.nortanex.androidutils.engine.ImgForwardModel;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgImage;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgMixed;

import java.util.ArrayList;
import java.util.List;

import app.net.MsgChecker;
import app.net.QuoteViewBinder;

// 图文/多图气泡：按 imgs + blocks 渲染；文字块居左，连续图片块合成相册网格。
public class MsgMixedViewHolder extends MsgBaseViewHolder {

    /**
     * Vertical gap between stacked blocks; blockParams applies it as a top margin to every block
     * except the first.
     */
    private static final int BLOCK_GAP_DP = 6;
    /**
     * Kept equal to ALBUM_WIDTH_DP so text lines and album grids share one column width.
     */
    private static final int TEXT_MAX_WIDTH_DP = 216;
    // 相册网格的固定宽度 dp。
    private static final int ALBUM_WIDTH_DP = 216;
    // 相册网格的行高 dp。
    private static final int ALBUM_ROW_HEIGHT_DP = 70;
    // 单图缺少宽高时使用的默认边长 dp。
    private static final int MAX_SIDE_DP = 150;
    /**
     * Opaque ARGB color; the 0xff alpha byte keeps the cell fill fully visible.
     */
    private static final int ALBUM_CELL_BG = 0xffe9ebee;

    private View quoteLayout;
    private TioImageView quoteThumbView;
    private TextView quoteTextView;
    private LinearLayout blockContainer;
    private TextView editedTextView;

    /**
     * Content of the message currently bound, or null when its content object is not an
     * InnerMsgMixed; replaced on each bind and read later by the click handlers, getPicUrl,
     * getPicWH and getCopyText.
     */
    private InnerMsgMixed data;

    public MsgMixedViewHolder(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int contentResId() {
        return R.layout.message_item_mixed;
    }

    @Override
    protected void inflateContent() {
        quoteLayout = findViewById(R.id.ll_quote);
        quoteThumbView = (TioImageView) findViewById(R.id.iv_quote_thumb);
        quoteTextView = (TextView) findViewById(R.id.tv_quote);
        blockContainer = (LinearLayout) findViewById(R.id.ll_blocks);
        editedTextView = (TextView) findViewById(R.id.tv_edited);
    }

    /**
     * The edited marker is updated before the null check so it stays correct even for unusable
     * content. Null content clears the container so a recycled holder does not keep the previous
     * message's blocks.
     */
    @Override
    protected void bindContent(BaseViewHolder helper) {
        Object obj = getMessage().getContentObj();
        data = obj instanceof InnerMsgMixed ? (InnerMsgMixed) obj : null;
        if (editedTextView != null) {
            editedTextView.setVisibility(getMessage().isEdited() ? View.VISIBLE : View.GONE);
        }
        if (data == null) {
            blockContainer.removeAllViews();
            return;
        }
        String display = bindQuoteAndGetText();
        bindBlocks(display);
    }

    @Override
    protected void onContentClick(View view) {
        // 点击由各子视图自行处理；气泡本身不响应。
    }

    /**
     * Returns the first image's url, or null when there is no data, the image list is null or
     * empty, or the first entry is null.
     */
    @Override
    public String getPicUrl() {
        return data != null && data.imgs != null && !data.imgs.isEmpty() && data.imgs.get(0) != null
                ? data.imgs.get(0).url
                : null;
    }

    /**
     * Returns null when there are no images, and {300, 300} when the first image is null or has a
     * non-positive side. For example, width 0 and height 480 gives {300, 300}.
     */
    @Override
    public int[] getPicWH() {
        if (data == null || data.imgs == null || data.imgs.isEmpty()) {
            return null;
        }
        InnerMsgImage first = data.imgs.get(0);
        if (first == null || first.width <= 0 || first.height <= 0) {
            return new int[]{300, 300};
        }
        return new int[]{first.width, first.height};
    }

    /**
     * When a quote is found, the bubble shows only the remaining body text. Jump clicks go to the
     * adapter, which must be a MsgAdapter for the cast to succeed.
     */
    private String bindQuoteAndGetText() {
        String rawText = data.text == null ? "" : data.text;
        MsgChecker.ParsedQuote parsed = MsgChecker.parse(rawText);
        QuoteViewBinder.bind(quoteLayout, quoteThumbView, quoteTextView, parsed,
                msgId -> ((MsgAdapter) getAdapter()).onJumpToMessage(msgId));
        return parsed.hasQuote() ? parsed.text : rawText;
    }

    /**
     * Without blocks, the non-blank fallback text comes first and all images follow in list order;
     * three images give text and then one album of three. With blocks, order is kept: [img0, img1,
     * text, img2] gives an album of 0 and 1, then the text, then a single image 2. Blank text does
     * not break a run, so [img0, "  ", img1] gives one album of two. A repeated index shows that
     * image twice.
     */
    private void bindBlocks(String fallbackText) {
        blockContainer.removeAllViews();
        List<InnerMsgImage> imgs = data.imgs;
        List<InnerMsgMixed.Block> blocks = data.blocks;
        List<Integer> pendingImgIndices = new ArrayList<>();

        if (blocks == null || blocks.isEmpty()) {
            if (fallbackText != null && !fallbackText.trim().isEmpty()) {
                addTextBlock(fallbackText);
            }
            if (imgs != null) {
                for (int i = 0; i < imgs.size(); i++) {
                    pendingImgIndices.add(i);
                }
            }
            flushImages(pendingImgIndices);
            return;
        }

        for (InnerMsgMixed.Block block : blocks) {
            if (block == null) {
                continue;
            }
            if (block.isText()) {
                if (block.text != null && !block.text.trim().isEmpty()) {
                    // 文字打断配图连续性：先结清缓冲的图片，再输出文字。
                    flushImages(pendingImgIndices);
                    addTextBlock(block.text);
                }
            } else if (imgs != null && block.index >= 0 && block.index < imgs.size()) {
                pendingImgIndices.add(block.index);
            }
        }
        // Flushes any images that trail the last text block.
        flushImages(pendingImgIndices);
    }

    /**
     * Clears the buffer after emitting it so the same list can collect the next run.
     */
    private void flushImages(List<Integer> pendingImgIndices) {
        if (pendingImgIndices.isEmpty()) {
            return;
        }
        if (pendingImgIndices.size() == 1) {
            int imgIndex = pendingImgIndices.get(0);
            addImageBlock(data.imgs.get(imgIndex), imgIndex);
        } else {
            addAlbumBlock(pendingImgIndices);
        }
        pendingImgIndices.clear();
    }

    /**
     * A null image adds nothing. A missing side falls back to MAX_SIDE_DP in pixels; at density 3
     * that is 150 × 3 = 450. Unlike text and album cells, this view has no long-press handler.
     */
    private void addImageBlock(InnerMsgImage img, int imgIndex) {
        if (img == null) {
            return;
        }
        Context context = blockContainer.getContext();
        TioImageView iv = new TioImageView(context);
        iv.setLayoutParams(blockParams(context));
        int defaultSide = dp2px(context, MAX_SIDE_DP);
        int width = img.width > 0 ? img.width : defaultSide;
        int height = img.height > 0 ? img.height : defaultSide;
        iv.loadWithSize(img.url, width, height);
        iv.setOnClickListener(v -> openPreview(v, imgIndex));
        blockContainer.addView(iv);
    }

    /**
     * DistributionUtils spreads the image count into a period and row sizes for the grid. Cells
     * are added in buffer order, so a grid cell's position matches its index in the list.
     */
    private void addAlbumBlock(List<Integer> indices) {
        Context context = blockContainer.getContext();
        DistributionUtils.Distribution dist = DistributionUtils.distribute(indices.size());
        AlbumGridLayout albumView = new AlbumGridLayout(context);
        // 相册作为独立块，宽度固定。
        LinearLayout.LayoutParams albumLp = blockParams(context);
        albumLp.width = dp2px(context, ALBUM_WIDTH_DP);
        albumView.setLayoutParams(albumLp);
        albumView.configure(dist.period, dist.sizes, dp2px(context, ALBUM_ROW_HEIGHT_DP));

        for (int k = 0; k < indices.size(); k++) {
            int imgIndex = indices.get(k);
            InnerMsgImage img = data.imgs.get(imgIndex);
            TioImageView cell = new TioImageView(context);
            cell.setBackgroundColor(ALBUM_CELL_BG); // 图片加载前先铺底色，避免空格。
            String url = null;
            if (img != null) {
                // A null image leaves url null, and the cell then shows only its background color.
                url = img.coverurl != null && !img.coverurl.isEmpty() ? img.coverurl : img.url;
            }
            // 优先使用封面图，缺失时回退到原图地址。
            cell.loadUrl(url);
            cell.setOnClickListener(v -> openPreview(v, imgIndex));
            cell.setOnLongClickListener(v -> {
                showAttachView(v, getCopyText());
                return true;
            });
            albumView.addView(cell);
        }
        blockContainer.addView(albumView);
    }

    private void addTextBlock(String text) {
        Context context = blockContainer.getContext();
        TextView tv = new TextView(context);
        tv.setLayoutParams(blockParams(context));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.sp_16));
        tv.setTextColor(ContextCompat.getColor(context, R.color.gray_333333));
        tv.setLinkTextColor(ContextCompat.getColor(context, R.color.blue_2e52a3));
        tv.setIncludeFontPadding(false);
        tv.setMaxWidth(dp2px(context, TEXT_MAX_WIDTH_DP));
        tv.setGravity(Gravity.START);
        tv.setOnLongClickListener(v -> {
            showAttachView(v, getCopyText());
            return true;
        });
        EmojiHelper.setEmojiText(tv, text, 0);
        blockContainer.addView(tv);
    }

    /**
     * Must be called before the new view is added, because the first block is detected by the
     * container still having zero children.
     */
    private LinearLayout.LayoutParams blockParams(Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (blockContainer.getChildCount() > 0) {
            lp.topMargin = dp2px(context, BLOCK_GAP_DP);
        }
        return lp;
    }

    /**
     * The cast truncates, so 6 dp at density 2.75 gives 16.5, which becomes 16 px.
     */
    private static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Parses the whole message text again, so every block returns the same copy text no matter
     * which one was pressed. Returns an empty string when there is no text.
     */
    private String getCopyText() {
        if (data == null || data.text == null) {
            return "";
        }
        MsgChecker.ParsedQuote parsed = MsgChecker.parse(data.text);
        return parsed.hasQuote() ? parsed.text : data.text;
    }

    /**
     * The url and model lists are built in data.imgs order so that position, an index into
     * data.imgs, selects the tapped image. A null image adds an empty url to keep the indices
     * aligned. Every model carries the same message id and chat link id.
     */
    private void openPreview(View view, int position) {
        List<InnerMsgImage> imgs = data.imgs;
        if (imgs == null || imgs.isEmpty()) {
            return;
        }

        ArrayList<String> urls = new ArrayList<>(imgs.size());
        ArrayList<ImgForwardModel> models = new ArrayList<>(imgs.size());
        for (InnerMsgImage img : imgs) {
            urls.add(img == null ? "" : img.url);
            ImgForwardModel model = new ImgForwardModel();
            model.setId(getMessage().getId());
            model.setChatLinkId(getMessage().getChatLinkId());
            models.add(model);
        }
        AppStorage.getInstance().showBrowserWithForward(view, position, models,
                urls.toArray(new String[0]));
    }
}
