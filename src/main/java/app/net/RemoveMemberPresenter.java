/*
 * Drives the remove-members screen. It loads group members page by page, optionally filtered by a
 * keyword, into the view's adapter, then removes the selected members after a confirmation dialog.
 * loadMembers records the requested page and keyword so that loadMore can continue with the same
 * filter. The remove button must be handed in through setRemoveButton before onMembersChanged
 * binds it to the adapter's selection changes.
 */
package app.net;

import android.view.View;
import android.widget.TextView;

import com.braor.gqondy.R;
import com.jalnetra.michat.feature.group.removemember.fragment.adapter.RemoveMemberAdapter;
import com.jalnetra.michat.util.StringHelper;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.response.GroupUserListResp;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public class RemoveMemberPresenter extends RemoveMemberContract.RemoveMemberBasePresenter {
    private TextView removeButton;
    private String keyword;
    /**
     * The last page asked for; loadMore pre-increments it, and a failed later page steps it back
     * by one.
     */
    private int pageIndex;

    public RemoveMemberPresenter(RemoveMemberContract.RemoveMemberView view) {
        super(new RemoveMemberRemoteModel(), view);
    }

    public void search(String keywords) {
        loadMembers(1, keywords);
    }

    private void loadMembers(int pageIndex, String keywords) {
        RemoveMemberAdapter adapter = getView().getAdapter();
        if (adapter == null) return;

        this.pageIndex = pageIndex;
        this.keyword = keywords;
        getModel().loadGroupUsers(String.valueOf(pageIndex), getView().getGroupId(), keywords, new BaseModel.Callback2<GroupUserListResp>() {
            @Override
            public void onSuccess(GroupUserListResp result) {
                // remove self
                String userId = String.valueOf(CurrentUser.getUid());
                // Only the first entry matching the current user's id is dropped, and ids are
                // compared as strings, so uid 42 matches "42".
                for (Iterator<GroupUserListResp.GroupMember> iterator = result.list.iterator(); iterator.hasNext(); ) {
                    GroupUserListResp.GroupMember next = iterator.next();
                    if (String.valueOf(next.uid).equals(userId)) {
                        iterator.remove();
                        break;
                    }
                }

                if (result.firstPage) {
                    adapter.setNewData(result.list);
                } else {
                    adapter.addData(result.list);
                }

                if (result.lastPage) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(String error) {
                // A failed later page is asked for again by the next load-more.
                if (pageIndex > 1) {
                    // The parameter shadows the field, hence the qualified name. For example, a
                    // failed page 3 resets the field to 2, so the next loadMore asks for page 3
                    // again.
                    RemoveMemberPresenter.this.pageIndex = pageIndex - 1;
                    adapter.loadMoreFail();
                } else {
                    // A failed first page leaves the adapter unchanged and only shows the error.
                    TioToast.show(getView().getHostActivity(), error);
                }
            }
        });
    }

    private void onRemoveClick(View view) {
        showRemoveConfirm();
    }

    /**
     * On success the activity is finished before the dialog is dismissed; on failure the dialog is
     * left open and only a toast appears.
     */
    private void removeMembers(String userIds, final ConfirmDialog dialog) {
        getModel().kickMember(userIds, getView().getGroupId(), new BaseModel.Callback2<String>() {
            @Override
            public void onSuccess(String data) {
                getView().getHostActivity().finish();
                dialog.dismiss();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                TioToast.show(getView().getHostActivity(), error);
            }
        });
    }

    private void removeSelected(ConfirmDialog dialog) {
        RemoveMemberAdapter adapter = getView().getAdapter();
        if (adapter == null) return;

        LinkedList<String> selected = adapter.getSelected();

        String ids = StringHelper.joinWithComma(selected);
        // If joining yields null, nothing is sent and the confirmation dialog stays open.
        if (ids == null) return;
        removeMembers(ids, dialog);
    }

    public void onMembersChanged() {
        getView().onMembersChanged();
        // Reloads from page 1 with no keyword, which drops any earlier search filter.
        loadMembers(1, null);
        bindRemoveButton();
    }

    private void bindRemoveButton() {
        if (removeButton == null) return;
        removeButton.setEnabled(false);
        removeButton.setText(getView().getHostActivity().getString(R.string.remove));
        removeButton.setOnClickListener(this::onRemoveClick);

        RemoveMemberAdapter adapter = getView().getAdapter();
        if (adapter == null) return;

        // From here on every selection change calls updateRemoveButton, which relies on
        // removeButton being non-null, as checked above.
        adapter.setOnSelectedChangeListener(this::updateRemoveButton);
    }

    private void showRemoveConfirm() {
        RemoveMemberAdapter adapter = getView().getAdapter();
        if (adapter == null) return;

        LinkedList<String> selected = adapter.getSelected();
        // The prompt is filled with the number of selected members; for example, 3 selected gives
        // the confirm_delete_d_remember text with 3.
        new ConfirmDialog.ConfirmDialogBuilder(String.format(Locale.getDefault(), getView().getHostActivity().getString(R.string.confirm_delete_d_remember), selected.size()))
                .setPositiveText(getView().getHostActivity().getString(R.string.delete))
                .setNegativeText(getView().getHostActivity().getString(R.string.cancel))
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(View v, ConfirmDialog dialog) {
                        removeSelected(dialog);
                    }

                    @Override
                    public void onNegativeClick(View v, ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show(getView().getHostActivity());
    }

    public void loadMore() {
        // Pre-increment: after page 2 has been requested, this asks for page 3 with the last
        // keyword.
        loadMembers(++pageIndex, keyword);
    }

    private void updateRemoveButton(LinkedList<String> selected) {
        removeButton.setEnabled(selected.size() > 0);
        // With a non-empty selection the label is the removed format filled with the count; with
        // an empty selection it falls back to the plain remove label and the button is disabled.
        String text = selected.size() > 0 ? String.format(Locale.getDefault(), getView().getHostActivity().getString(R.string.removed), selected.size()) : getView().getHostActivity().getString(R.string.remove);
        removeButton.setText(text);
    }

    public void setRemoveButton(TextView removeButton) {
        this.removeButton = removeButton;
    }
}
