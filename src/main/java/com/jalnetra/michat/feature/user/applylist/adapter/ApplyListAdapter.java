/*
 * Renders friend applications as rows with avatar, name, subtitle and up to three buttons, and
 * turns clicks into overridable hooks. The constructor wires row clicks to onItemClicked and child
 * clicks to delete, reject or agree. The hook methods are empty, so a subclass such as the
 * activity's anonymous one supplies the behaviour. fillItem sets texts, visibility and styling
 * from each item's mine flag and status, and registers the three buttons so the constructor's
 * child listener receives their taps. markAccepted changes an item in place and redraws its row.
 */
package com.jalnetra.michat.feature.user.applylist.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.aj;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.util.StringHelper;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.response.ApplyListResp;

public class ApplyListAdapter extends BaseQuickAdapter<ApplyListResp.Data, BaseViewHolder> {

    public ApplyListAdapter() {
        super(R.layout.tio_apply_list_item, null);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ApplyListResp.Data data = getData().get(position);
                onItemClicked(data, position);
            }
        });

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ApplyListResp.Data data = getData().get(position);
                // Delete acts for any status; the other buttons only act when the item is not the
                // user's own and has status 2, so taps on the grey agree label of other rows do
                // nothing.
                if (view.getId() == R.id.tv_delBtn) {
                    onDeleteClicked(data, position, view);
                } else if (!data.mine && data.status == 2) {
                    if (view.getId() == R.id.tv_rejectBtn) {
                        onRejectClicked(data, position, view);
                    } else {
                        onAgreeClicked(data, position, view);
                    }
                }
            }
        });
    }

    protected void onItemClicked(ApplyListResp.Data data, int position) {
    }

    protected void onAgreeClicked(ApplyListResp.Data data, int position, View view) {
    }

    protected void onRejectClicked(ApplyListResp.Data data, int position, View view) {
    }

    protected void onDeleteClicked(ApplyListResp.Data data, int position, View view) {
    }

    /**
     * Sets status 1, which fillItem shows with the added label and no reject button.
     * notifyItemChanged takes an adapter position, so header rows are added: with one header, data
     * index 0 redraws adapter row 1.
     */
    public void markAccepted(int position) {
        ApplyListResp.Data data = getData().get(position);
        data.status = 1;
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    @Override
    protected void convert(BaseViewHolder helper, ApplyListResp.Data item) {
        fillItem(helper, item);
    }

    /**
     * Rows are recycled, so every branch sets enabled state, visibility, background and text again
     * rather than relying on layout defaults.
     */
    protected void fillItem(BaseViewHolder helper, ApplyListResp.Data item) {
        TioImageView hiv_avatar = helper.getView(R.id.hiv_avatar);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_subtitle = helper.getView(R.id.tv_subtitle);
        TextView tv_agreeBtn = helper.getView(R.id.tv_agreeBtn);
        TextView tv_rejectBtn = helper.getView(R.id.tv_rejectBtn);
        TextView tv_delBtn = helper.getView(R.id.tv_delBtn);

        hiv_avatar.loadAvatar(item.avatar);
        tv_name.setText(StringHelper.toSafeString(item.nick));

        String subtitle;
        // For the user's own status 3 item the subtitle is a prefix plus the refuse reason, or a
        // fixed tip when the reason passed through toSafeString is empty.
        if (item.mine && item.status == 3) {
            String reason = StringHelper.toSafeString(item.refusereason);
            subtitle = reason.length() == 0
                    ? aj.a().getString(R.string.apply_rejected_tip)
                    : aj.a().getString(R.string.apply_reject_prefix) + reason;
        } else {
            subtitle = StringHelper.toSafeString(item.greet);
        }
        tv_subtitle.setText(subtitle);

        tv_agreeBtn.setEnabled(true);
        // Reject appears only for other users' status 2 items, and delete is hidden for every
        // status 2 item, so such rows never show delete.
        boolean showReject = !item.mine && item.status == 2;
        tv_rejectBtn.setVisibility(showReject ? View.VISIBLE : View.GONE);
        tv_delBtn.setVisibility(item.status == 2 ? View.GONE : View.VISIBLE);
        tv_delBtn.setEnabled(true);

        int agreeTextRes;
        // Another user's status 2 item gets a filled agree button; otherwise the label is
        // transparent and grey, reading rejected for status 3, waiting for the user's own status
        // 2, and added for anything else, such as status 1.
        if (showReject) {
            tv_agreeBtn.setBackground(aj.a().getResources().getDrawable(R.drawable.sel_add_friend_btn));
            tv_agreeBtn.setTextColor(aj.a().getResources().getColorStateList(R.color.white));
            agreeTextRes = R.string.agree;
        } else {
            tv_agreeBtn.setBackground(new ColorDrawable(Color.TRANSPARENT));
            tv_agreeBtn.setTextColor(aj.a().getResources().getColor(R.color.gray_888888));
            if (item.status == 3) {
                agreeTextRes = R.string.rejected;
            } else if (item.mine && item.status == 2) {
                agreeTextRes = R.string.apply_waiting;
            } else {
                agreeTextRes = R.string.added;
            }
        }
        tv_agreeBtn.setText(agreeTextRes);

        // Registering these ids routes their taps to the constructor's child listener; reject is
        // registered even while hidden.
        helper.addOnClickListener(tv_agreeBtn.getId());
        helper.addOnClickListener(tv_rejectBtn.getId());
        helper.addOnClickListener(tv_delBtn.getId());
    }
}
