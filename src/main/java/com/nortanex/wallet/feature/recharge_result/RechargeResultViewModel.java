/*
 * Queries a recharge's status over HTTP and turns the response into a RechargeResult plus a
 * matching fragment. query sends a request tagged with this view model. On success, showResult
 * maps the status string to a result and a fragment, stores the result, and then adds the fragment
 * to the activity. onCleared cancels requests under the same tag.
 */
package com.nortanex.wallet.feature.recharge_result;

import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ag;
import com.nortanex.androidutils.page.TioFragment;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.HttpClient;
import com.nortanex.httpclient.model.request.PayRechargeQueryReq;
import com.nortanex.httpclient.model.response.PayRechargeQueryResp;
import com.nortanex.wallet.feature.recharge_result.fragment.FailedFragment;
import com.nortanex.wallet.feature.recharge_result.fragment.ProcessFragment;
import com.nortanex.wallet.feature.recharge_result.fragment.SuccessFragment;

import app.net.HttpCallback2;
import app.net.MoneyUtils;

public class RechargeResultViewModel extends ViewModel {
    private RechargeResult result;

    /**
     * Status is compared as "SUCCESS".equals(status), so a null status cannot throw and falls to
     * the last branch. For example, status "FAIL" yields getFailed with the formatted amount and
     * reason plus a FailedFragment. An unrecognised status yields getFailed with an empty amount
     * and a fixed message.
     */
    private void showResult(PayRechargeQueryResp resp, RechargeResultActivity activity) {
        String status = resp.getStatus();
        String money = MoneyUtils.format(resp.getAmount());
        // The reason is computed for every response but used only in the FAIL branch.
        String failedReason = ag.b(resp.getFailReason());

        RechargeResult rechargeResult;
        TioFragment fragment;

        if ("SUCCESS".equals(status)) {
            // 成功
            rechargeResult = RechargeResult.getSuccess(money);
            fragment = new SuccessFragment();
        } else if ("PROCESS".equals(status)) {
            // 处理中
            rechargeResult = RechargeResult.getProcess(money);
            fragment = new ProcessFragment();
        } else if ("FAIL".equals(status)) {
            // 失败
            rechargeResult = RechargeResult.getFailed(money, failedReason);
            fragment = new FailedFragment();
        } else {
            // 其他
            rechargeResult = RechargeResult.getFailed("", "未知充值结果");
            fragment = new FailedFragment();
        }

        // Stored before addFragment so that the new fragment finds this result when it reads
        // getResult.
        this.result = rechargeResult; // 保存充值结果
        activity.addFragment(fragment);
    }

    /**
     * 获取结果
     */
    public RechargeResult getResult() {
        return result;
    }

    /**
     * 查询充值结果
     */
    public void query(String serialNumber, RechargeResultActivity activity) {
        PayRechargeQueryReq req = new PayRechargeQueryReq(serialNumber);
        // This tag is what onCleared cancels, linking the request's lifetime to this view model's.
        req.setCancelTag(this);
        req.request(new HttpCallback2<PayRechargeQueryResp>() {
            @Override
            public void onSuccess(PayRechargeQueryResp resp) {
                showResult(resp, activity);
            }

            @Override
            public void onError(String msg) {
                // On error, only a toast is shown: no fragment is added and the result stays null.
                TioToast.show(msg);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels any query still pending under this tag, so its callback no longer reaches
        // showResult.
        HttpClient.cancel(this);
    }
}
