/*
 * Search screen that builds its views and then hands all search behaviour to SearchPresenter.
 * onCreate binds the cancel button, text input and clear icon and passes them, together with the
 * fragment container id, to the presenter before calling init. The presenter drives result
 * fragments through the add/show/hide/remove overrides, which expose the base activity's fragment
 * helpers through SearchContract.View. A result fragment asks for a fuller list through
 * selectResult, and the presenter ends the screen through close.
 */
package com.jalnetra.michat.feature.search.curr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.e;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.search.curr.main.base.BaseResultFragment;
import com.nortanex.androidutils.page.TioActivity;

import app.net.SearchContract;
import app.net.SearchPresenter;

/**
 * @describe: 搜索界面
 */
public class SearchActivity extends TioActivity implements SearchContract.View {

    /**
     * Unlike the video player's starters, no new-task flag is added, so callers need to pass an
     * Activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    private SearchPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_search_activity);
        e.b(findViewById(R.id.frameLayout2));
        // Must run before the presenter init calls, since they receive these fields and would
        // otherwise get null views.
        bindViews();
        presenter = new SearchPresenter(this);
        presenter.initCancelButton(cancelButton);
        // Result fragments are placed in this container, while frameLayout2 only goes to e.b
        // above.
        presenter.initFragmentContainer(R.id.frameLayout);
        presenter.initSearchInput(inputEditText, clearImage);
        // Called last, after the cancel button, container and input have been handed over.
        presenter.init();
    }

    //region FragmentHelper
    @Override
    public BaseResultFragment addFragment(BaseResultFragment fragment) {
        // Plain passthroughs that make the base class fragment helpers available to the presenter
        // through the contract.
        return super.addFragment(fragment);
    }

    @Override
    public void showFragment(BaseResultFragment fragment) {
        super.showFragment(fragment);
    }

    @Override
    public void hideFragment(BaseResultFragment fragment) {
        super.hideFragment(fragment);
    }

    @Override
    public void removeFragment(BaseResultFragment fragment) {
        super.removeFragment(fragment);
    }
    //endregion

    //region MoreResultListener
    public void selectResult(int type, String keyword) {
        presenter.showMoreResult(type, keyword);
    }
    //endregion

    //region SearchContact
    @Override
    public void close() {
        finish();
    }
    //endregion

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's view reference when the screen is destroyed.
        presenter.detachView();
    }

    //region 控件
    private TextView cancelButton;
    private EditText inputEditText;
    private ImageView clearImage;

    private void bindViews() {
        cancelButton = findViewById(R.id.tv_cancelBtn);
        inputEditText = findViewById(R.id.et_input);
        clearImage = findViewById(R.id.iv_clearText);
    }
    //endregion
}
