/*
 * Drives the contacts tab through a view binding. init builds the adapter and wires the index bar
 * and the new-friends row. loadData fetches the friend list and the request list, and
 * registerListeners reloads on later resumes of the host activity. Friends become rows plus a
 * bottom count row, the index bar gets the group ids, and an online-status query then redraws the
 * adapter. init must run before loadData, which writes to the adapter; release removes the resume
 * observer before the base release.
 */
package app.net;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.jalnetra.michat.databinding.TioFriendFragmentBinding;
import com.jalnetra.michat.feature.home.friend.adapter.FriendAdapter;
import com.jalnetra.michat.feature.home.friend.adapter.model.FriendItem;
import com.jalnetra.michat.feature.home.friend.adapter.model.IData;
import com.jalnetra.michat.feature.user.applylist.ApplyListActivity;
import com.jalnetra.michat.feature.user.detail.UserDetailActivity;
import com.jalnetra.michat.util.OnlineStatusHelper;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.request.ApplyListReq;
import com.nortanex.httpclient.model.response.ApplyListResp;
import com.nortanex.httpclient.model.response.MailListResp;

import java.util.List;

/**
 * The contacts tab: the friends grouped by index letter (with who is online), the count of friend
 * requests waiting for me on the "new friends" row, reloaded whenever the main screen comes back.
 * A friend's row opens the profile; a long press, the friend's actions.
 */
public class FriendPresenter extends BasePresenter<FriendListModel, FriendContract.View> {
    private final TioFriendFragmentBinding binding;
    private FriendAdapter adapter;
    private LifecycleEventObserver resumeObserver;

    public FriendPresenter(FriendContract.View view, TioFriendFragmentBinding binding) {
        super(new FriendListModel(), view);
        this.binding = binding;
    }

    public void init() {
        // The adapter binds to the binding's recycler view; the actions window it opens calls back
        // after a change, and that reloads the whole list.
        adapter = new FriendAdapter(binding.recyclerView) {
            @Override
            protected void onFriendClick(FriendItem friend) {
                UserDetailActivity.start(getView().getHostActivity(), friend.getUid());
            }

            @Override
            protected void onFriendLongClick(FriendItem friend, View view) {
                new FriendOperWindow(view) {
                    @Override
                    public void onFriendUpdated(FriendItem friend) {
                        loadData();
                    }
                }.bindFriend(friend);
            }
        };
        // Touching a letter on the index bar scrolls the list to that group.
        binding.catalogView.setOnTouchChangedListener(adapter::scrollToGroup);
        binding.llNewFriend.setOnClickListener(v -> ApplyListActivity.start(getView().getHostActivity()));
    }

    /**
     * Reloads when the main screen is resumed again (back from a profile, the requests, a chat).
     */
    public void registerListeners() {
        resumeObserver = new LifecycleEventObserver() {
            // The first ON_RESUME the observer sees is skipped, whether it comes at once because
            // the activity is already resumed or at the next resume. Each later one reloads, so
            // the first load is left to the caller.
            private boolean resumedBefore;

            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    if (resumedBefore) {
                        loadData();
                    }
                    resumedBefore = true;
                }
            }
        };
        ((LifecycleOwner) getView().getHostActivity()).getLifecycle().addObserver(resumeObserver);
    }

    /**
     * Starts two independent requests, friends and friend requests; either can finish first, and a
     * failed request list leaves the badge as it was.
     */
    public void loadData() {
        getModel().loadFriends(null, new BaseModel.Callback2<List<MailListResp.Friend>>() {
            @Override
            public void onSuccess(List<MailListResp.Friend> friends) {
                IData data = new IData();
                StringBuilder uids = new StringBuilder();
                for (MailListResp.Friend friend : friends) {
                    data.add(new FriendItem(friend));
                    // Builds the uid list for the status query without a leading comma, e.g. uids
                    // 3, 8 and 15 give "3,8,15".
                    uids.append(uids.length() == 0 ? "" : ",").append(friend.uid);
                }
                // The bottom row gets the friend count; build runs only after every row is added,
                // then the adapter and the index bar read the result.
                data.add(new BottomItem(friends.size()));
                data.build();
                adapter.setData(data);
                binding.catalogView.setCatalogs(data.getGroupIds());
                // The status answers come later and only redraw the rows already set.
                OnlineStatusHelper.queryOnlineStatus(FriendPresenter.this, uids.toString(), adapter::notifyDataSetChanged);
            }

            @Override
            public void onError(String error) {
                TioToast.show(error);
            }
        });
        new ApplyListReq().setCancelTag(this).get(new HttpCallback2<ApplyListResp>() {
            @Override
            public void onSuccess(ApplyListResp applies) {
                int waiting = 0;
                for (ApplyListResp.Data apply : applies) {
                    // Counts only requests not sent by me that have status 2, e.g. two such
                    // incoming requests plus one of my own give "2".
                    if (!apply.mine && apply.status == 2) {
                        waiting++;
                    }
                }
                binding.tvApplyCount.setText(String.valueOf(waiting));
                // A count of zero hides the badge instead of showing 0.
                binding.tvApplyCount.setVisibility(waiting > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void release() {
        // Set only when registerListeners has run; the cast needs the host activity to be a
        // LifecycleOwner.
        if (resumeObserver != null) {
            ((LifecycleOwner) getView().getHostActivity()).getLifecycle().removeObserver(resumeObserver);
        }
        super.release();
    }
}
