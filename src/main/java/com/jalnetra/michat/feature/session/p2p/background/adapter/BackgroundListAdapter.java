/*
 * Shows chat backgrounds as image tiles, each with its name. It puts a "current" marker on every
 * item whose imageUrl equals currentImageUrl. Item taps are sent to onBackgroundClick, which does
 * nothing until a subclass overrides it. Changing currentImageUrl rebinds every row so the marker
 * moves.
 */
package com.jalnetra.michat.feature.session.p2p.background.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ag;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.nortanex.androidutils.engine.GlideImageLoader;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.response.BackgroundListResp;

import app.net.ApiConfig;

public class BackgroundListAdapter extends BaseQuickAdapter {
    /**
     * Compared with each item's imageUrl by equals. Null marks no item.
     */
    private String currentImageUrl;

    public BackgroundListAdapter() {
        // Starts with no data; items arrive later through setNewData.
        super(R.layout.tio_chat_background_list_item, null);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks the item up by position in getData(). The cast assumes every item is a
                // BackgroundListResp.Data.
                BackgroundListResp.Data data = (BackgroundListResp.Data) BackgroundListAdapter.this.getData().get(position);
                onBackgroundClick(data, position);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Object data) {
        bindItem(helper, (BackgroundListResp.Data) data);
    }

    protected void bindItem(BaseViewHolder helper, BackgroundListResp.Data item) {
        TioImageView ivImg = (TioImageView) helper.getView(R.id.iv_img);
        TextView tvImgName = (TextView) helper.getView(R.id.tv_img_name);

        String imgUrl = item.imageUrl;
        ivImg.bindImageUrl(imgUrl, true);
        // The image is bound twice: the view is given the raw URL, and Glide loads the full URL
        // that ApiConfig.toFullUrl builds, passed through ag.b.
        GlideImageLoader.getInstance().loadUri(helper.itemView.getContext(), Uri.parse(ag.b(ApiConfig.toFullUrl(imgUrl))), ivImg);

        tvImgName.setText(item.imageName);

        // Check if this is the current background
        boolean isCurrent = (currentImageUrl != null && currentImageUrl.equals(item.imageUrl));
        View tvCurrent = helper.getView(R.id.tv_current);
        // Both branches set visibility explicitly, because a recycled row may still carry the
        // marker from another item.
        if (isCurrent) {
            tvCurrent.setVisibility(View.VISIBLE);
        } else {
            tvCurrent.setVisibility(View.GONE);
        }
    }

    protected void onBackgroundClick(BackgroundListResp.Data data, int position) {
    }

    public void setCurrentImageUrl(String url) {
        // Redraws only on a real change. "a" to "a" and null to null do nothing, while "a" to null
        // or "a" to "b" call notifyDataSetChanged.
        if ((url == null && this.currentImageUrl != null) || (url != null && !url.equals(this.currentImageUrl))) {
            this.currentImageUrl = url;
            notifyDataSetChanged();
        }
    }

    public String getCurrentImageUrl() {
        return currentImageUrl;
    }
}
