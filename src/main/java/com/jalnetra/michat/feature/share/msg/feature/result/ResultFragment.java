/*
 * Runs a contact search for the share screen and hands the chosen friend or group to the host
 * activity. onCreateView inflates the view binding, and onActivityCreated then builds a
 * ResultAdapter on its RecyclerView. setKeyword stores a keyword and sends a MailListReq whose
 * response fills the adapter. Row clicks are turned into ShareTarget values and passed to
 * ShareMsgActivity.selectTarget.
 */
package com.jalnetra.michat.feature.share.msg.feature.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetra.michat.databinding.FragmentShareMsgResultBinding;
import com.jalnetra.michat.feature.share.msg.ShareMsgActivity;
import com.nortanex.androidutils.page.TioFragment;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.request.MailListReq;
import com.nortanex.httpclient.model.response.MailListResp;

import app.net.HttpCallback2;
import app.net.ShareTarget;

public class ResultFragment extends TioFragment {
    private FragmentShareMsgResultBinding binding;
    private ResultAdapter adapter;
    /**
     * The latest keyword from setKeyword. Each response is compared against it so that stale
     * results are dropped.
     */
    private String keyword;

    private void loadResults() {
        // No request is sent before onActivityCreated has built the adapter, or while no keyword
        // is set.
        if (adapter == null) {
            return;
        }
        if (keyword == null) {
            return;
        }
        // A captured copy, so the callback can still tell which keyword this request was for after
        // keyword has changed.
        final String reqKeyword = keyword;
        MailListReq req = new MailListReq(null, reqKeyword);
        // Tags the request with this fragment so it can be cancelled through that tag.
        req.setCancelTag(this);
        req.send(new HttpCallback2<MailListResp>() {
            @Override
            public void onSuccess(MailListResp resp) {
                // Shows the response only if its keyword is still the current one.
                if (!reqKeyword.equals(keyword)) {
                    return;
                }
                adapter.load(resp, reqKeyword);
            }

            @Override
            public void onError(String errMsg) {
                // An error only shows a toast, and the list keeps whatever it showed before.
                TioToast.show(errMsg);
            }
        });
    }

    private void initAdapter() {
        // An anonymous subclass fills in the empty click hooks of ResultAdapter. It reads binding,
        // so onCreateView must already have run.
        adapter = new ResultAdapter(binding.recyclerView) {
            private ShareTarget toTarget(MailListResp.Friend friend) {
                // A friend target carries the uid as a string and null in the group id position,
                // while a group target carries null for the uid and the groupid instead.
                return new ShareTarget(friend.avatar, friend.nick, String.valueOf(friend.uid), null);
            }

            private ShareTarget toTarget(MailListResp.Group group) {
                return new ShareTarget(group.avatar, group.name, null, group.groupid);
            }

            @Override
            public void onFriendClick(MailListResp.Friend friend) {
                super.onFriendClick(friend);
                ShareMsgActivity shareActivity = getShareActivity();
                // getShareActivity returns null when the host is not a ShareMsgActivity, and the
                // click is then dropped.
                if (shareActivity != null) {
                    shareActivity.selectTarget(toTarget(friend));
                }
            }

            @Override
            public void onGroupClick(MailListResp.Group group) {
                super.onGroupClick(group);
                ShareMsgActivity shareActivity = getShareActivity();
                if (shareActivity != null) {
                    shareActivity.selectTarget(toTarget(group));
                }
            }
        };
    }

    private ShareMsgActivity getShareActivity() {
        ShareMsgActivity shareActivity = null;
        // The instanceof check also covers a fragment that is not attached, where getActivity()
        // yields null.
        if (getActivity() instanceof ShareMsgActivity) {
            shareActivity = (ShareMsgActivity) getActivity();
        }
        return shareActivity;
    }

    public void setKeyword(String keyWord) {
        this.keyword = keyWord;
        loadResults();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so binding.recyclerView exists when the adapter binds to
        // it.
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentShareMsgResultBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
}
