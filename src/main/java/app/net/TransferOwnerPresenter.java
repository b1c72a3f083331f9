/*
 * Runs the transfer-ownership screen. It loads group members page by page into the adapter,
 * optionally filtered by a keyword. When a member is picked it asks for confirmation, then
 * requests the owner change and closes the host activity on success. pageIndex and keyword hold
 * the last request so that loadMore can continue it, and a failed load may put back the values
 * saved before that load.
 */
package app.net;

import android.text.TextUtils;
import android.view.View;

import com.braor.gqondy.R;
import com.jalnetra.michat.feature.group.transfergroup.fragment.adapter.TransferGroupAdapter;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.response.ChangeOwnerResp;
import com.nortanex.httpclient.model.response.GroupUserListResp;

import java.util.Locale;

public class TransferOwnerPresenter extends TransferOwnerContract.TransferOwnerBasePresenter {
    /**
     * Stays 0 until the first load; search and refresh both reset paging to page 1.
     */
    private int pageIndex = 0;
    private String keyword = null;

    public TransferOwnerPresenter(TransferOwnerContract.TransferOwnerView view) {
        super(new TransferOwnerRemoteModel(), view);
    }

    private void doTransfer(int userId, final ConfirmDialog dialog) {
        getModel().changeOwner(getView().getGroupId(), userId, new BaseModel.Callback2<ChangeOwnerResp>() {
            @Override
            public void onSuccess(ChangeOwnerResp resp) {
                // The dialog is dismissed before the activity is finished; on failure the dialog
                // stays open and a toast shows the error.
                dialog.dismiss();
                getView().getHostActivity().finish();
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                TioToast.show(error);
            }
        });
    }

    public void showConfirmDialog(final int userId, final String userName) {
        // The prompt is filled with the chosen user's name, and confirming starts the transfer
        // with that user's id.
        new ConfirmDialog.ConfirmDialogBuilder(String.format(Locale.getDefault(), getView().getHostActivity().getString(R.string.confirm_choose_s_new_grouper), userName))
                .setPositiveText(getView().getHostActivity().getString(R.string.confirm))
                .setNegativeText(getView().getHostActivity().getString(R.string.cancel))
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(View v, ConfirmDialog dialog) {
                        doTransfer(userId, dialog);
                    }

                    @Override
                    public void onNegativeClick(View v, ConfirmDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show(getView().getHostActivity());
    }

    public void search(String keywords) {
        loadUsers(keywords, 1);
    }

    public void loadUsers(final String keywords, final int pageIndex) {
        // Saved before the fields change so that onError can put them back.
        final int prevPageIndex = this.pageIndex;
        final String prevKeyword = this.keyword;
        // The fields are set before the adapter check, so they keep the new values even when no
        // request goes out.
        this.pageIndex = pageIndex;
        this.keyword = keywords;

        TransferGroupAdapter adapter = getView().getAdapter();
        if (adapter == null) return;

        // Sends the keyword field, which at this point equals keywords.
        getModel().loadGroupUsers(String.valueOf(pageIndex), getView().getGroupId(), keyword, new HttpCallback2<GroupUserListResp>() {
            @Override
            public void onSuccess(GroupUserListResp result) {
                // 加载数据
                if (result.firstPage) {
                    adapter.setData(result, keywords);
                } else {
                    adapter.appendData(result, keywords);
                }
                // 处理自动加载更多
                if (result.lastPage) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(String error) {
                // Only a failed later page marks load-more as failed. A failed first page leaves
                // the list untouched. Either way page and keyword go back to the shown list, unless
                // a later request has set them since.
                if (TransferOwnerPresenter.this.pageIndex == pageIndex
                        && TextUtils.equals(TransferOwnerPresenter.this.keyword, keywords)) {
                    TransferOwnerPresenter.this.pageIndex = prevPageIndex;
                    TransferOwnerPresenter.this.keyword = prevKeyword;
                }
                // The page parameter, not the field, decides this branch: a failed page 3 calls
                // loadMoreFail, while a failed page 1 only shows a toast.
                if (pageIndex > 1) {
                    adapter.loadMoreFail();
                } else {
                    TioToast.show(error);
                }
            }
        });
    }

    public void refresh() {
        getView().refresh();
        // Reloads page 1 with no keyword, so any search filter is dropped.
        loadUsers(null, 1);
    }

    public void loadMore() {
        // Asks for the page after the last one requested, reusing the stored keyword.
        loadUsers(keyword, ++pageIndex);
    }
}
