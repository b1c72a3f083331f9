/*
 * Turns pages of chat-history search results into grid cells and draws each cell's cover and play
 * badge. buildItems maps each message to zero or more MediaItem cells, choosing a cover URL for
 * each media object, and bindItem draws one cell. The activity calls buildItems on each page and
 * appends the result, so one message can yield several cells.
 */
package com.jalnetra.michat.feature.session.history;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.response.ChatHistorySearchResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史媒体网格适配器（图片/视频）。
 */
public class ChatHistoryMediaAdapter extends BaseQuickAdapter<ChatHistoryMediaAdapter.MediaItem, BaseViewHolder> {

    /**
     * One grid cell. It keeps the source message so a click can read its mid, and several cells
     * share one message when that message carries many images.
     */
    public static class MediaItem {
        public final ChatHistorySearchResp.Item item;
        public final String coverUrl;
        public final boolean isVideo;

        MediaItem(ChatHistorySearchResp.Item item, String coverUrl, boolean isVideo) {
            this.item = item;
            this.coverUrl = coverUrl;
            this.isVideo = isVideo;
        }
    }

    /**
     * Starts with no rows; they are added later through addData.
     */
    public ChatHistoryMediaAdapter() {
        super(R.layout.tio_chat_history_media_item, null);
    }

    /**
     * 将一页消息转为媒体宫格条目。
     */
    public static List<MediaItem> buildItems(List<ChatHistorySearchResp.Item> items) {
        List<MediaItem> out = new ArrayList<>();
        // A null list yields an empty list.
        if (items == null) {
            return out;
        }
        // Null entries and messages of other types add no cell. Type 6 uses ic and type 5 uses vc,
        // and only type 5 is marked as video. Type 18 adds one cell per non-null image in
        // mixc.imgs, so a message with three images gives three cells.
        for (ChatHistorySearchResp.Item item : items) {
            if (item == null) {
                continue;
            }
            if (item.ct == 6 && item.ic != null) {
                out.add(new MediaItem(item, coverUrlOf(item.ic), false));
            } else if (item.ct == 5 && item.vc != null) {
                out.add(new MediaItem(item, coverUrlOf(item.vc), true));
            } else if (item.ct == 18 && item.mixc != null && item.mixc.imgs != null) {
                for (ChatHistorySearchResp.Media img : item.mixc.imgs) {
                    if (img != null) {
                        out.add(new MediaItem(item, coverUrlOf(img), false));
                    }
                }
            }
        }
        return out;
    }

    /**
     * Uses coverurl when it is non-empty and otherwise falls back to url. A null media object
     * gives an empty string.
     */
    private static String coverUrlOf(ChatHistorySearchResp.Media m) {
        if (m == null) {
            return "";
        }
        if (m.coverurl != null && m.coverurl.length() > 0) {
            return m.coverurl;
        }
        return m.url;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, @Nullable MediaItem entity) {
        bindItem(helper, entity);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, @Nullable MediaItem mediaItem) {
        if (mediaItem == null) {
            return;
        }
        TioImageView ivCover = helper.getView(R.id.iv_cover);
        if (ivCover != null) {
            ivCover.loadImage(mediaItem.coverUrl, 2.0F);
        }
        // Visibility is set both ways because a recycled holder may still show the badge from an
        // earlier video cell.
        View ivPlay = helper.getView(R.id.iv_play);
        if (ivPlay != null) {
            ivPlay.setVisibility(mediaItem.isVideo ? View.VISIBLE : View.GONE);
        }
    }
}
