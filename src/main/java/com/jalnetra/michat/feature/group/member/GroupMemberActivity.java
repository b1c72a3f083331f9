/*
 * Shows one group's members as a paged list fetched with GroupUserListReq. A page counter advances
 * on each request and steps back on failure, so a retry asks for the same page. onCreate builds
 * the list and asks for page 1, and later pages come from the adapter's load-more callback. The
 * flags passed to start decide how a tap opens a member's profile. Requests are tagged with the
 * activity and cancelled in onDestroy.
 */
package com.jalnetra.michat.feature.group.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.user.detail.UserDetailActivity;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.GroupUserListReq;
import com.nortanex.httpclient.model.response.GroupUserListResp;

import app.net.HttpCallback2;

/**
 * All members of a group, page by page, the owner marked; a tap opens the member's profile (for
 * a plain member of a group that bans private chats, only after the server says they are friends).
 */
public class GroupMemberActivity extends TioActivity {
    private MemberAdapter adapter;
    /**
     * Number of the last page requested; it starts at 0, so the first loadMore asks for page 1.
     */
    private int page;

    public static void start(Activity activity, String groupId, int groupRole, boolean isFriend, boolean isManager) {
        activity.startActivity(new Intent(activity, GroupMemberActivity.class)
                .putExtra("groupId", groupId)
                .putExtra("isFriend", isFriend)
                .putExtra("isManager", isManager));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_group_member_activity);
        boolean isFriend = getIntent().getBooleanExtra("isFriend", false);
        boolean isManager = getIntent().getBooleanExtra("isManager", false);
        RecyclerView recyclerView = findViewById(R.id.rv_members);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MemberAdapter();
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        // The profile is opened through the checked path only when the viewer is neither a manager
        // nor known to be a friend; the uid is passed as text.
        adapter.setOnItemClickListener((a, view, position) -> UserDetailActivity.startChecked(this,
                String.valueOf(adapter.getData().get(position).uid), !isManager && !isFriend, isManager, "group"));
        // Fetches the first page; later pages are requested by the adapter when the list nears its
        // end.
        loadMore();
    }

    private void loadMore() {
        // Incremented before the request, so page holds the page in flight; onError undoes it.
        page++;
        // The cancel tag lets onDestroy drop this request if the activity closes first.
        new GroupUserListReq(getIntent().getStringExtra("groupId"), String.valueOf(page), null).setCancelTag(this)
                .post(new HttpCallback2<GroupUserListResp>() {
                    @Override
                    public void onSuccess(GroupUserListResp data) {
                        // The server's firstPage flag, not the local counter, decides whether the
                        // list is replaced or extended.
                        if (data.firstPage) {
                            adapter.setNewData(data.list);
                        } else {
                            adapter.addData(data.list);
                        }
                        // loadMoreEnd stops further load-more calls; loadMoreComplete lets the
                        // next one fire.
                        if (data.lastPage) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Steps back so the retry after loadMoreFail requests the same page: page
                        // 3 fails, page becomes 2, and the retry increments it to 3 again.
                        page--;
                        adapter.loadMoreFail();
                        TioToast.show(msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TioHttpClient.cancel(this);
    }

    private static class MemberAdapter extends BaseQuickAdapter<GroupUserListResp.GroupMember, BaseViewHolder> {

        MemberAdapter() {
            super(R.layout.tio_group_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupUserListResp.GroupMember item) {
            ((TioImageView) helper.getView(R.id.hiv_avatar)).loadAvatar(item.avatar);
            ((TextView) helper.getView(R.id.tv_name)).setText(TextUtils.isEmpty(item.groupnick) ? item.nick : item.groupnick);
            // isAdmin() alone decides whether the marker icon shows on the row.
            helper.getView(R.id.iv_mgrIcon).setVisibility(item.isAdmin() ? View.VISIBLE : View.GONE);
        }
    }
}
