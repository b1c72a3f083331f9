/*
 * Hosts the friend picker: it inflates a search field and a container, and delegates to
 * SelectFriendPresenter. The presenter supplies the list fragment through attachFragment and
 * receives the search input. returnResult sends back the chosen id, and start launches this screen
 * for a result.
 */
package com.jalnetra.michat.feature.user.selectfriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.user.selectfriend.fragment.SelectFriendFragment;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.edittext.TioEditText;

import app.net.SelectFriendContract;
import app.net.SelectFriendPresenter;

public class SelectFriendActivity extends TioActivity implements SelectFriendContract.Page {
    private FrameLayout frameLayout;
    private TioEditText inputEdit;

    private SelectFriendPresenter presenter;

    private void initViews() {
        frameLayout = findViewById(R.id.frameLayout);
        inputEdit = findViewById(R.id.et_input);
    }

    private void initData() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_select_friend_activity);
        initViews();
        initData();

        // Created after initViews so inputEdit is already found when bindSearchInput receives it.
        presenter = new SelectFriendPresenter(this);
        presenter.start();
        presenter.bindSearchInput(inputEdit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void attachFragment(SelectFriendFragment selectFriendFragment) {
        // The container id has to be set before addFragment, so the fragment is placed inside
        // frameLayout.
        selectFriendFragment.setContainerId(frameLayout.getId());
        super.addFragment(selectFriendFragment);
    }

    public void returnResult(int id) {
        Intent intent = new Intent();
        intent.putExtra("extra_uid", id);
        // Result code 1002 with "extra_uid" is what callers launched through start (request code
        // 1001) read back.
        setResult(1002, intent);
        finish();
    }

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SelectFriendActivity.class), 1001);
    }
}
