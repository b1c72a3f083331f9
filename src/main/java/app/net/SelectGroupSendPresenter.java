/*
 * Drives the friend picker for group send. initList sets up a RecyclerView with an
 * ExSelectGroupSendAdapter and a header holding group and label entries, and searchFriends loads
 * friends through FriendListModel into that adapter. Each selection change in the adapter
 * refreshes the next-step text on SelectGroupSendActivity. The header entries launch their screens
 * through the fragment given to setFragment, and initList must run before searchFriends or the
 * selection getters.
 */
package app.net;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braor.gqondy.R;
import com.jalnetra.michat.widget.ContactsCatalogView;
import com.jalnetra.michat.yanxun.groupsend.SelectGroupSendActivity;
import com.jalnetra.michat.yanxun.groupsend.SelectLabelActivity;
import com.jalnetra.michat.yanxun.groupsend.fragment.SelectGroupSendFragment;
import com.jalnetra.michat.yanxun.groupsend.fragment.adapter.ExSelectGroupSendAdapter;
import com.jalnetra.michat.yanxun.groupsend.select.SelectRoomActivity;
import com.jalnetra.michat.yanxun.groupsend.select.SelectRoomItem;
import com.nortanex.httpclient.model.response.MailListResp;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class SelectGroupSendPresenter extends FriendListContract.Presenter {
    private ExSelectGroupSendAdapter adapter; // 适配器
    private TextView countView;
    private List<String> selectedIds;
    private List<SelectRoomItem> selectedItems; // 传递选中的相关记录

    View groupEntryView;
    View labelEntryView;
    SelectGroupSendFragment fragment;

    public SelectGroupSendPresenter(FriendListContract.View2 view) {
        super(new FriendListModel(), view);
    }

    private void updateNextStep(LinkedList<String> ids) {
        // A null list counts as an empty selection.
        if (ids == null) {
            ids = new LinkedList<>();
        }
        // Nothing updates until setCountView has run; e.g. 3 selected ids formats next_step_d with
        // 3, and 0 ids shows next_step, on the activity cast to SelectGroupSendActivity.
        if (countView == null) {
            return;
        }
        ((SelectGroupSendActivity) getView().getActivity()).setNextStepText(
                ids.size() != 0 ?
                        String.format(
                                Locale.getDefault(),
                                getView().getActivity().getString(R.string.next_step_d),
                                ids.size()
                        )
                        : getView().getActivity().getString(R.string.next_step)
        );
    }

    public void setCountView(TextView countView) {
        this.countView = countView;
    }

    /**
     * 声明一个自定义适配器 + 添加扩展模块
     */
    public void initList(RecyclerView fastAdapter, ContactsCatalogView extensionAdapter) {
        fastAdapter.setLayoutManager(new LinearLayoutManager(fastAdapter.getContext()));
        // The anonymous subclass hooks selection changes, so each change updates the next-step
        // text after the base handling.
        adapter = new ExSelectGroupSendAdapter() {
            // 返回ID列表
            @Override
            protected void onSelectChanged(LinkedList<String> friendIds) {
                super.onSelectChanged(friendIds);
                updateNextStep(friendIds);
            }
        };
        // The catalog view and list are attached before the header is added and the adapter is set
        // on the list.
        adapter.attach(extensionAdapter, fastAdapter);
        // 扩展（群聊、标签）入口
        View header2 = LayoutInflater.from(getView().getActivity()).inflate(R.layout.block_select_extension, null);
        groupEntryView = header2.findViewById(R.id.ll_group);
        // Opens SelectRoomActivity through the fragment with request code 1 and the items stored
        // by setSelectedItems.
        groupEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 群聊入口
                SelectRoomActivity.start(fragment,
                        getView().getActivity(), 1, selectedItems);
            }
        });
        labelEntryView = header2.findViewById(R.id.ll_label);
        labelEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 标签入口
                Intent intent = new Intent(getView().getActivity(), SelectLabelActivity.class);
                // Started from the fragment with request code 2, so the result is delivered to the
                // fragment rather than to this presenter.
                fragment.startActivityForResult(intent, 2);
            }
        });
        adapter.addHeaderView(header2);
        fastAdapter.setAdapter(adapter);
    }

    public void setFragment(SelectGroupSendFragment fragment) {
        this.fragment = fragment;
    }

    public void searchFriends(final String keyword) {
        // A null adapter means initList has not run, so the search is skipped.
        if (adapter == null) {
            return;
        }
        ((FriendListContract.Model) getModel()).loadFriends(
                keyword,
                new BaseModel.Callback2<List<MailListResp.Friend>>() {
                    @Override
                    public void onSuccess(List<MailListResp.Friend> t) {
                        // Only success is handled, and the keyword is passed to the adapter along
                        // with the list.
                        adapter.setFriends(t, keyword);
                    }
                }
        );
    }

    // 放入选中的相关记录
    public void setSelectedItems(List<SelectRoomItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    /**
     * 获取已选好友
     */
    public LinkedList<String> getSelectedFriends() {
        // Reads straight from the adapter, so initList must have run first.
        return adapter.getSelectedFriendIds();
    }

    public void setSelectedIds(List<String> ids) {
        this.selectedIds = ids;
    }

    // 获取已选标签
    public LinkedList<String> getSelectedLabels() {
        return adapter.getSelectedLabelIds();
    }

    public List<SelectRoomItem> getSelectedItems() {
        return selectedItems;
    }
}
