/*
 * Hosts the group info screen for one group, identified by the groupId extra that start puts on
 * the intent. start does nothing for a null context or an empty id, and getGroupId reads the same
 * extra back for the presenter. onCreate sets the layout before it creates the presenter and calls
 * init, and onDestroy releases the presenter.
 */
package com.jalnetra.michat.feature.group.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnetra.michat.R;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.page.TioFragment;
import com.nortanex.androidutils.widget.WtTitleBar;

import app.net.GroupInfoContract;
import app.net.GroupInfoPresenter;

public class GroupInfoActivity extends TioActivity implements GroupInfoContract.Callback {
    private GroupInfoPresenter presenter;

    public static void start(Context context, String groupId) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        Intent intent = new Intent(context, GroupInfoActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    public String getGroupId() {
        return getIntent().getStringExtra("groupId");
    }

    @Override
    public void addFragment(TioFragment f) {
        // The container id must be set before super.addFragment, so every fragment added to this
        // screen goes into its root layout.
        f.setContainerId(R.id.ll_rootView);
        super.addFragment(f);
    }

    public WtTitleBar getTitleBar() {
        return findViewById(R.id.titleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_group_info_activity);

        this.presenter = new GroupInfoPresenter(this);
        presenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }
}
