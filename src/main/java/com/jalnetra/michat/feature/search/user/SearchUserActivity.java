/*
 * Hosts the user search screen. onCreate inflates the layout, binds the input field and title bar,
 * then builds a SearchUserPresenter, gives it the fragment container id and the input views, and
 * starts it. The presenter calls back into attachFragment, showFragment and hideFragment, which
 * pass straight through to the base activity's fragment handling. The cancel view finishes the
 * screen, and onDestroy detaches the presenter from this activity.
 */
package com.jalnetra.michat.feature.search.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.search.user.fragment.SearchUserFragment;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.WtTitleBar;

import app.net.SearchUserContract;
import app.net.SearchUserPresenter;

public class SearchUserActivity extends TioActivity implements SearchUserContract.View {
    private SearchUserPresenter presenter;

    // views
    private WtTitleBar titleBar;
    private EditText inputView;

    /**
     * Opens the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchUserActivity.class);
        context.startActivity(intent);
    }

    private void setupExtras() {
    }

    private void bindViews() {
        inputView = findViewById(R.id.et_input);
        titleBar = findViewById(R.id.titleBar);
    }

    @Override
    public SearchUserFragment attachFragment(SearchUserFragment fragment) {
        // Returns whatever the base activity's addFragment gives back, so the presenter holds the
        // fragment instance that was actually added.
        return addFragment(fragment);
    }

    @Override
    public void showFragment(SearchUserFragment fragment) {
        super.showFragment(fragment);
    }

    @Override
    public void hideFragment(SearchUserFragment fragment) {
        super.hideFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_search_user_activity);
        bindViews();
        setupExtras();

        // bindViews has already run, so inputView is set by the time it is handed to bindInput.
        presenter = new SearchUserPresenter(this);
        presenter.init(R.id.frameLayout);
        presenter.bindInput(inputView, findViewById(R.id.ll_search2));
        presenter.start();

        findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unhooks the presenter from this view once the activity is destroyed.
        presenter.detachView();
    }
}
