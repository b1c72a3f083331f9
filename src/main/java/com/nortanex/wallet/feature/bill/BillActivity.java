/*
 * Lists the wallet's records of one type in a BaseListActivity. loadPage fetches them, fills the
 * bills list and hands it to showItems, and bindViewHolder reads the same list by position to fill
 * each row. The type comes from the intent extra and decides both the request and whether a row
 * opens a recharge result.
 */
package com.nortanex.wallet.feature.bill;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.httpclient.model.request.WalletBillReq;
import com.nortanex.httpclient.model.response.WalletBillResp;
import com.nortanex.wallet.R;
import com.nortanex.wallet.feature.recharge_result.RechargeResultActivity;
import com.nortanex.wallet.yanxun.activity.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

import app.net.HttpCallback2;
import app.net.MoneyUtils;

/**
 * The wallet's records of a type (1 recharges, 2 withdrawals), newest first; a recharge opens its
 * result.
 */
public class BillActivity extends BaseListActivity<BillActivity.BillHolder> {
    /**
     * Shared by loadPage and bindViewHolder; the positions given to bindViewHolder index into it.
     */
    private final List<WalletBillResp.Bill> bills = new ArrayList<>();
    private int type;

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, BillActivity.class).putExtra("type", type));
    }

    @Override
    public void initViews() {
        // A missing extra falls back to 1, the recharge list.
        type = getIntent().getIntExtra("type", 1);
        WtTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.w_bill));
    }

    @Override
    public BillHolder createViewHolder(ViewGroup parent) {
        return new BillHolder(inflater.inflate(R.layout.wallet_bill_item, parent, false));
    }

    @Override
    public void loadPage(int page) {
        // The page number is not sent; each load asks for the whole list of this type.
        WalletBillReq req = new WalletBillReq(type);
        req.setCancelTag(this);
        req.get(new HttpCallback2<WalletBillResp>() {
            @Override
            public void onSuccess(WalletBillResp resp) {
                // Clearing first makes each load replace the rows instead of adding to them, and a
                // null list from the server leaves none.
                bills.clear();
                if (resp.getList() != null) {
                    bills.addAll(resp.getList());
                }
                showItems(bills);
                // every record comes in one answer
                loaded = false;
            }

            @Override
            public void onFailure(String msg) {
                showItems(null);
                TioToast.show(msg);
            }
        });
    }

    @Override
    public void bindViewHolder(BillHolder holder, int position) {
        WalletBillResp.Bill bill = bills.get(position);
        holder.title.setText(bill.getTitle());
        holder.time.setText(bill.getTime());
        holder.amount.setText(MoneyUtils.format(bill.getAmount()));
        String status = bill.getStatus();
        // Any status other than SUCCESS or PROCESS, null included, shows as failed.
        holder.status.setText("SUCCESS".equals(status) ? R.string.w_status_success
                : "PROCESS".equals(status) ? R.string.w_status_process : R.string.w_status_fail);
        // Only recharge rows open a result, keyed by the bill's serial number; rows of other types
        // get no click listener.
        holder.itemView.setOnClickListener(type == 1
                ? v -> RechargeResultActivity.start(this, bill.getSerialNumber()) : null);
    }

    /**
     * Finds the four text views once per row view, so binding does no lookups.
     */
    static class BillHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView time;
        final TextView amount;
        final TextView status;

        BillHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            time = itemView.findViewById(R.id.tv_time);
            amount = itemView.findViewById(R.id.tv_amount);
            status = itemView.findViewById(R.id.tv_status);
        }
    }
}
