package app.net;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalnetra.michat.feature.search.curr.main.adapter.SearchPagerAdapter;
import com.jalnetra.michat.feature.search.curr.main.adapter.SearchTabAdapter;
import com.nortanex.imclient.ImClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Global search. On the search screen: the cancel button closes it, the keyword (trimmed) goes out
 * as it is typed and the All tab's "more" rows ask for their tab, each as a {@link Query}. On the
 * result page (SearchFragment, laid out in the screen's container): the tab strip and pager of
 * SearchTab.all(); a query hands the keyword to every tab and searches in the tab shown. An empty
 * keyword searches nothing: the tabs are hidden.
 */
public class SearchPresenter extends BasePresenter<BaseModel, SearchContract.View> {
    private EditText input;
    private ViewPager pager;
    private RecyclerView indicator;
    private SearchPagerAdapter pagerAdapter;

    public SearchPresenter(SearchContract.View view) {
        super(new BaseModel() {
        }, view, true);
    }

    /**
     * A keyword for the result page, and the tab to show (-1: the one shown).
     */
    public static class Query {
        public final String keyword;
        public final int tab;

        public Query(String keyword, int tab) {
            this.keyword = keyword;
            this.tab = tab;
        }
    }

    //region search screen
    public void initCancelButton(TextView cancelButton) {
        cancelButton.setOnClickListener(v -> getView().close());
    }

    /**
     * The container holds the result page (SearchFragment) from the screen's layout.
     */
    public void initFragmentContainer(int containerId) {
    }

    public void initSearchInput(EditText input, ImageView clearImage) {
        this.input = input;
        clearImage.setOnClickListener(v -> input.setText(""));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearImage.setVisibility(s.length() > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
                ImClient.getInstance().eventBus().post(new Query(s.toString().trim(), -1));
            }
        });
    }

    public void init() {
        input.requestFocus();
    }

    /**
     * A "more" row of the All tab: its tab (1 friends, 2 groups, 3 chat records).
     */
    public void showMoreResult(int type, String keyword) {
        ImClient.getInstance().eventBus().post(new Query(keyword, type));
    }
    //endregion

    //region result page
    public void initPager(ViewPager pager, RecyclerView indicatorView) {
        this.pager = pager;
        this.indicator = indicatorView;
        pagerAdapter = new SearchPagerAdapter(getView().getPagerFragmentManager(), pager);
        pager.setAdapter(pagerAdapter);
        SearchTabAdapter tabAdapter = new SearchTabAdapter(indicatorView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            titles.add(String.valueOf(pagerAdapter.getPageTitle(i)));
        }
        tabAdapter.setData(titles);
        tabAdapter.setOnTabClickListener(pager::setCurrentItem);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabAdapter.setSelectedPosition(position);
            }
        });
        showTabs(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuery(Query query) {
        // the search screen's own presenter has no pager
        if (pagerAdapter == null) {
            return;
        }
        boolean search = !TextUtils.isEmpty(query.keyword);
        showTabs(search);
        if (!search) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getTabCount(); i++) {
            pagerAdapter.getFragment(i).setKeyword(query.keyword);
        }
        if (query.tab >= 0 && query.tab != pager.getCurrentItem()) {
            // the pager refreshes the tab it settles on
            pager.setCurrentItem(query.tab);
        } else {
            pagerAdapter.getFragment(pager.getCurrentItem()).refreshIfChanged();
        }
    }

    /**
     * Hidden tabs are still laid out, so their pages exist when the first keyword comes.
     */
    private void showTabs(boolean show) {
        int visibility = show ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        pager.setVisibility(visibility);
        indicator.setVisibility(visibility);
    }
    //endregion
}
