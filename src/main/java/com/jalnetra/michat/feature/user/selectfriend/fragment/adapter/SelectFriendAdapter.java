/*
 * Binds a mixed list of section headers and friend rows, each wrapped in ListItem, and reports
 * taps on friend rows. convert casts every item to ListItem, and bindItem dispatches on its type.
 * The keyword set through setKeyword is read during binding to highlight matches. Taps go through
 * onItemClick to the overridable onContactClick.
 */
package com.jalnetra.michat.feature.user.selectfriend.fragment.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.user.selectfriend.fragment.adapter.model.MultiType;
import com.jalnetra.michat.feature.user.selectfriend.fragment.adapter.model.ListItem;
import com.jalnetra.michat.feature.user.selectfriend.fragment.adapter.model.SectionItem;
import com.jalnetra.michat.util.HighlightUtils;
import com.jalnetra.michat.util.StringHelper;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.response.MailListResp.Friend;

/**
 * 好友列表
 */
public class SelectFriendAdapter extends BaseMultiItemQuickAdapter implements
        BaseQuickAdapter.OnItemClickListener {

    /**
     * Starts with no data and maps the SECTION and CONTACT type values to their row layouts.
     */
    public SelectFriendAdapter() {
        super(null);
        addItemType(MultiType.SECTION.value, R.layout.tio_select_friend_item_section);
        addItemType(MultiType.CONTACT.value, R.layout.tio_select_friend_item);

        // 侦听RecyclerView每个项的点击事件 - 单击
        setOnItemClickListener(this);
    }

    /**
     * Read only while rows are bound, so a new keyword shows only once rows are rebound.
     */
    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 根据item类型，选择要加载的View
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Any item that is not a ListItem fails here with a ClassCastException.
        bindItem(helper, (ListItem) item);
    }

    // --- bind view ---

    protected void bindItem(BaseViewHolder helper, ListItem item) {
        switch (item.type) {
            case SECTION:
                bindSection(helper, item.section);
                break;
            case CONTACT:
                bindContact(helper, item.friend);
                break;
        }
    }

    private void bindSection(BaseViewHolder helper, SectionItem sectionItem) {
        helper.setText(R.id.tv_title, StringHelper.toSafeString((CharSequence) sectionItem.title));
    }

    /**
     * A non-empty remark name becomes the title and the nick moves to the subtitle; otherwise the
     * nick is the title and the subtitle is empty. For remarkname Bob and nick bobby, the rows
     * read Bob and the nick label followed by ": bobby".
     */
    private void bindContact(BaseViewHolder helper, final Friend friend) {
        TioImageView hiv_avatar = helper.getView(R.id.hiv_avatar);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_subtitle = helper.getView(R.id.tv_subtitle);

        hiv_avatar.loadUrl(friend.avatar);

        String name = !TextUtils.isEmpty(friend.remarkname) ? friend.remarkname : StringHelper.toSafeString((CharSequence) friend.nick);
        tv_name.setText(HighlightUtils.highlight(Color.parseColor("#FF3D8B84"), name, keyword));

        String subtitle = TextUtils.isEmpty(friend.remarkname) ? "" : mContext.getString(R.string.nick) + ": " + friend.nick;
        tv_subtitle.setText(HighlightUtils.highlight(Color.parseColor("#FF3D8B84"), subtitle, keyword));
    }

    // --- item click ---

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ListItem item = (ListItem) getData().get(position);
        // Taps on section headers are ignored.
        if (item.type == MultiType.CONTACT) {
            onContactClick(item.friend);
        }
    }

    /**
     * Empty hook that subclasses override to act on the tapped friend.
     */
    protected void onContactClick(Friend friend) {
    }
}
