/*
 * Renders the red-packet detail list, choosing one of three row layouts by each item's type. The
 * constructor pairs each type with a layout in BaseMultiItemQuickAdapter. For every row, convert
 * hands the item to bindItem, which sends it to the binder for that type. Each binder reads only
 * the payload that its type's PaperDetailItem constructor stored, so an item's type and payload
 * must agree.
 */
package com.nortanex.wallet.feature.paperdetail.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.wallet.R;

import java.util.List;

public class ListAdapter extends BaseMultiItemQuickAdapter<PaperDetailItem, BaseViewHolder> {

    /**
     * Pairs each item type with its row layout. A new row type needs its own addItemType call here
     * as well as a case in bindItem.
     */
    public ListAdapter(List<PaperDetailItem> data) {
        super(data);
        addItemType(PaperDetailItem.ITEM_LUCKY, R.layout.wallet_paperdetail_list_item);
        addItemType(PaperDetailItem.ITEM_SEND_INFO, R.layout.wallet_paperdetail_sendinfo_item);
        addItemType(PaperDetailItem.ITEM_FOOT, R.layout.wallet_paperdetail_footer_item);
    }

    /**
     * 设置底部信息：item 3
     */
    private void bindFooter(BaseViewHolder viewHolder, FooterInfo item) {
        TextView tv_info = viewHolder.getView(R.id.tv_info);

        //红包文案
        tv_info.setText(item.getInfo());
    }

    /**
     * 设置幸运儿信息：item 1
     */
    private void bindLucky(BaseViewHolder viewHolder, LuckyInfo item) {
        TioImageView iv_avatar = viewHolder.getView(R.id.iv_avatar);
        TextView tv_name = viewHolder.getView(R.id.tv_name);
        TextView tv_moneyInfo = viewHolder.getView(R.id.tv_moneyInfo);
        TextView tv_time = viewHolder.getView(R.id.tv_time);
        // The badge's visibility below is set in both directions because rows are recycled.
        // Setting only VISIBLE would leave the badge showing on a reused row for an entry that is
        // not the best.
        TextView tv_bestLucky = viewHolder.getView(R.id.tv_bestLucky);

        //幸运儿头像
        iv_avatar.loadUrl(item.getAvatar());
        //幸运儿名称
        tv_name.setText(item.getName());
        //幸运儿领取奖品文案
        tv_moneyInfo.setText(item.getMoneyInfo());
        //幸运儿领取时间
        tv_time.setText(item.getTime());
        //最佳幸运儿标签显示
        tv_bestLucky.setVisibility(item.isBestLucky() ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置红包提示信息：item 2
     */
    private void bindSendInfo(BaseViewHolder viewHolder, SendInfo item) {
        TextView tv_info = viewHolder.getView(R.id.tv_info);

        //设置红包提示信息
        tv_info.setText(item.getInfo());
    }

    /**
     * Each case reads the payload that matches the type. The other getters return null for that
     * item, so crossing them would pass null to a binder.
     */
    protected void bindItem(BaseViewHolder helper, PaperDetailItem item) {
        switch (item.getItemType()) {
            case PaperDetailItem.ITEM_LUCKY:
                bindLucky(helper, item.getLuckyInfo());
                break;
            case PaperDetailItem.ITEM_SEND_INFO:
                bindSendInfo(helper, item.getSendInfo());
                break;
            case PaperDetailItem.ITEM_FOOT:
                bindFooter(helper, item.getFooterInfo());
                break;
            // Any other type, such as ITEM_NO_BEST_LUCKY, binds nothing and keeps whatever the
            // inflated layout shows.
            default:
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, PaperDetailItem item) {
        // Called by the base adapter for each row it binds, and delegates all work to bindItem.
        bindItem(helper, item);
    }
}
