/*
 * Adapter for the rows of user search results. The constructor installs itself into the given
 * RecyclerView with a vertical linear layout and a divider. It also registers click listeners that
 * find the clicked entry by position and pass it to onItemClicked, or to onAddClicked for the add
 * button. Both of those are empty hooks that subclasses override. setSearchResults stores the
 * keyword and then swaps in the new data, so each bound row highlights that keyword in the user's
 * nickname.
 */
package com.jalnetra.michat.feature.search.user.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.af;
import com.blankj.utilcode.util.aj;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.util.HighlightUtils;
import com.jalnetra.michat.util.StringHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.response.UserSearchResp;

import java.util.List;

public class SearchUserListAdapter extends BaseQuickAdapter<UserSearchResp.ListBean, BaseViewHolder> {
    private String keyword;

    public SearchUserListAdapter(RecyclerView recyclerView) {
        super(R.layout.tio_user_search_item);
        // The layout manager is set before the adapter, so the list can lay out rows as soon as it
        // has data.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(this);
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(recyclerView.getContext().getDrawable(R.drawable.divider_bg));
        recyclerView.addItemDecoration(divider);

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes this adapter's current data list; the cast holds because
                // the listener is registered only on this adapter.
                UserSearchResp.ListBean entity = ((SearchUserListAdapter) adapter).getData().get(position);
                // Child clicks on views other than the add button are ignored.
                if (view.getId() == R.id.tv_addBtn) {
                    onAddClicked(entity, view);
                }
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserSearchResp.ListBean entity = ((SearchUserListAdapter) adapter).getData().get(position);
                onItemClicked(entity);
            }
        });

        // footer spacer view, built but never attached
        View footerView = new View(recyclerView.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, af.a(12.0F));
        footerView.setLayoutParams(params);
    }


    @Override
    protected void convert(BaseViewHolder helper, UserSearchResp.ListBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, UserSearchResp.ListBean entity) {
        TioImageView tio_iv_avatar = holder.getView(R.id.hiv_avatar);
        TextView tio_tv_nickname = holder.getView(R.id.tv_name);
        QMUIRoundButton tv_addBtn = holder.getView(R.id.tv_addBtn);

        tio_iv_avatar.loadAvatar(entity.avatar);
        // The nickname is passed through StringHelper.toSafeString and then highlighted in the
        // blue_4c94ff colour against the keyword stored by the last setSearchResults call.
        tio_tv_nickname.setText(HighlightUtils.highlight(
                aj.a().getResources().getColor(R.color.blue_4c94ff),
                StringHelper.toSafeString(entity.nick), keyword));

        // The button is enabled on every bind, so a recycled holder never keeps a disabled state
        // from an earlier row.
        tv_addBtn.setEnabled(true);
        // Registering the button's id is what routes its taps to the onItemChildClick listener set
        // in the constructor.
        holder.addOnClickListener(tv_addBtn.getId());
    }

    protected void onItemClicked(UserSearchResp.ListBean entity) {
    }

    protected void onAddClicked(UserSearchResp.ListBean entity, final View view) {
    }

    public void setSearchResults(List<UserSearchResp.ListBean> newData, String keyword) {
        // The keyword is assigned before the data is replaced, so rows bound for the new results
        // highlight the matching keyword.
        this.keyword = keyword;
        setNewData(newData);
    }
}
