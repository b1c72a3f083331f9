/*
 * Lists the user's saved withdrawal receiving accounts under four tabs (WeChat, Alipay, bank card
 * and USDT, coded 1 to 4) and lets the user pick one, add one or open one for editing. loadPage
 * fetches all accounts in one request into model. refreshList filters model by selectedType into
 * dummys, whose index 0 is always a blank entry drawn as the add row, and hands that list to the
 * base list through showItems. selectTab changes the filter without a new request. The title bar's
 * edit toggle switches a row tap from returning the account to the caller to opening its update
 * screen, and each pause marks the data for reload on the next resume.
 */
package com.nortanex.wallet.yanxun.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.request.UserRecieverAccountReq;
import com.nortanex.httpclient.model.response.UserRecieverAccountResp;
import com.nortanex.wallet.PayChannelConfig;
import com.nortanex.wallet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.HttpCallback2;
import app.net.PaymentConfig;

public class ScanWithdrawListActivity extends BaseListActivity {
    /**
     * Tab labels and underline views, recoloured and shown or hidden together by selectTab so only
     * the tab matching the chosen type is highlighted.
     */
    private TextView tvWx, tvZfb, tvBank, tvUsdt;
    private View vWx, vZfb, vBank, vUsdt;
    /**
     * Last successful server response, holding accounts of every type; null until the first load
     * succeeds, which refreshList and the load failure path both test.
     */
    private UserRecieverAccountResp model;
    /**
     * Rows handed to the adapter: index 0 is a blank placeholder drawn as the add row and indices
     * 1 onward are accounts of the selected type. The two blank entries added in initViews are
     * replaced once refreshList or the load failure path rebuilds the list.
     */
    List<UserRecieverAccountResp.UserWithdrawAccount> dummys = new ArrayList<>();
    /**
     * Filter and add-target type: 1 WeChat, 2 Alipay, 3 bank card, and anything else is treated as
     * USDT (its tab passes 4). It starts on WeChat.
     */
    private int selectedType = 1;
    /**
     * When true, rows show the arrow icon and a tap opens the update screen instead of returning
     * the account.
     */
    private boolean isEditMode;
    /**
     * Set on every pause and never cleared, so every resume after the first pause reloads;
     * accounts added, edited or deleted on screens opened from here then appear on return.
     */
    private boolean dirty;

    @Override
    public void initViews() {
        dummys.add(new UserRecieverAccountResp.UserWithdrawAccount());
        dummys.add(new UserRecieverAccountResp.UserWithdrawAccount());
        initTitleBar();
        FrameLayout flWx = findViewById(R.id.fl_wx);
        FrameLayout flZfb = findViewById(R.id.fl_zfb);
        FrameLayout flBank = findViewById(R.id.fl_bank);
        FrameLayout flUsdt = findViewById(R.id.fl_usdt);
        tvWx = findViewById(R.id.tv_wx);
        tvZfb = findViewById(R.id.tv_zfb);
        tvBank = findViewById(R.id.tv_bank);
        tvUsdt = findViewById(R.id.tv_usdt);
        vWx = findViewById(R.id.vwx);
        vZfb = findViewById(R.id.vzfb);
        vBank = findViewById(R.id.vbank);
        vUsdt = findViewById(R.id.vusdt);

        flWx.setOnClickListener(this::onWxClick);
        flZfb.setOnClickListener(this::onZfbClick);
        flBank.setOnClickListener(this::onBankClick);
        flUsdt.setOnClickListener(this::onUsdtClick);

        // Each channel's tab is shown only when PaymentConfig enables that channel.
        flWx.setVisibility(PaymentConfig.getInstance().isWxEnabled() ? View.VISIBLE : View.GONE);
        flZfb.setVisibility(PaymentConfig.getInstance().isAlipayEnabled() ? View.VISIBLE : View.GONE);
        flBank.setVisibility(PaymentConfig.getInstance().isBankEnabled() ? View.VISIBLE : View.GONE);
        flUsdt.setVisibility(PaymentConfig.getInstance().isUsdtEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // One item layout serves both row kinds, so each branch below sets the visibility of every
        // view it relies on; a recycled holder would otherwise keep the add row's or another
        // account's state.
        ScanWithDrawSelectTypeViewHolder viewHolder = (ScanWithDrawSelectTypeViewHolder) holder;

        if (position == 0) {
            // Add row
            viewHolder.addText.setVisibility(View.VISIBLE);
            viewHolder.typeIcon.setVisibility(View.GONE);
            viewHolder.typeText.setVisibility(View.GONE);
            viewHolder.accountText.setVisibility(View.GONE);
            viewHolder.nextIcon.setVisibility(View.GONE);

            // The add-row caption follows the selected tab; any type outside 1 to 3 falls through
            // to the USDT text.
            String addText;
            if (selectedType == 1) {
                addText = getString(R.string.w_add_wx_account);
            } else if (selectedType == 2) {
                addText = getString(R.string.select_withdraw_add_alipay_account);
            } else if (selectedType == 3) {
                addText = getString(R.string.select_withdraw_add_band_card_account);
            }else {
                addText = getString(R.string.w_add_usdt_account);
            }
            viewHolder.addText.setText(addText);
            // WeChat accounts are added through their own screen; the other types share
            // ScanWithdrawAddActivity, which receives selectedType as read at tap time.
            if (selectedType == 1) {
                viewHolder.itemLayout.setOnClickListener(v -> onWxAddClick(v));
            } else {
                viewHolder.itemLayout.setOnClickListener(this::openAddActivity);
            }
            viewHolder.numText.setVisibility(View.GONE);
            viewHolder.payIcon.setVisibility(View.GONE);
            viewHolder.extraView.setVisibility(View.VISIBLE);

            return;
        }

        // Account rows
        UserRecieverAccountResp.UserWithdrawAccount account = dummys.get(position);
        viewHolder.addText.setVisibility(View.GONE);
        viewHolder.typeIcon.setVisibility(View.VISIBLE);
        viewHolder.typeText.setVisibility(View.VISIBLE);
        viewHolder.accountText.setVisibility(View.VISIBLE);
        // The arrow shows only in edit mode; toggleEditMode calls refreshAdapter so rows that are
        // already bound pick up the change.
        viewHolder.nextIcon.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        viewHolder.extraView.setVisibility(View.GONE);

        if (account.getType() == 1) {
            // WeChat
            viewHolder.typeIcon.setImageResource(R.drawable.icon_wx_button2);
            viewHolder.typeText.setText(getString(R.string.wechat));
            // WeChat rows show the account id as text and load the image whose address is stored
            // in remark.
            viewHolder.accountText.setText(account.getId() + "");
            viewHolder.payIcon.loadUrl(account.getRemark());
            viewHolder.numText.setVisibility(View.GONE);
            viewHolder.payIcon.setVisibility(View.VISIBLE);
        } else if (account.getType() == 2) {
            // AliPay
            viewHolder.typeIcon.setImageResource(R.drawable.icon_pay01);
            viewHolder.typeText.setText(getString(R.string.alipay));
            viewHolder.accountText.setText(account.getName());
            String ac = account.getAccount();
            // An Alipay account is shown as its first four characters plus "***", e.g.
            // "abcdef1234" becomes "abcd***"; values that are null, empty or four characters or
            // fewer are shown unchanged.
            if (!TextUtils.isEmpty(ac) && ac.length() > 4) {
                viewHolder.numText.setText(ac.substring(0, 4) + "***");
            } else {
                viewHolder.numText.setText(ac);
            }
            viewHolder.numText.setVisibility(View.VISIBLE);
            viewHolder.payIcon.setVisibility(View.GONE);
        } else if (account.getType() == 3) {
            // Band Card
            viewHolder.typeIcon.setImageResource(R.mipmap.ic_band_small);
            viewHolder.typeText.setText(getString(R.string.yinhangka));
            viewHolder.accountText.setText(account.getBankName());
            String ac = account.getAccount();
            // A bank card shows only its last four characters, e.g. "6222021234567890" gives
            // "7890"; short or empty numbers are shown whole.
            if (!TextUtils.isEmpty(ac) && ac.length() > 4) {
                viewHolder.numText.setText(ac.substring(ac.length() - 4, ac.length()));
            } else {
                viewHolder.numText.setText(ac);
            }
            viewHolder.numText.setVisibility(View.VISIBLE);
            viewHolder.payIcon.setVisibility(View.GONE);
        } else {
            // USDT
            viewHolder.typeIcon.setImageResource(R.drawable.ustd);
            viewHolder.typeText.setText("");
            // USDT rows show the remark, which the update screen fills from its address field, and
            // leave the type text blank.
            viewHolder.accountText.setText(account.getRemark());
            viewHolder.numText.setText("");
            viewHolder.numText.setVisibility(View.GONE);

            viewHolder.payIcon.setVisibility(View.GONE);
        }
        // The lambda captures this row's account, and onAccountClick reads isEditMode at tap time,
        // not at bind time.
        viewHolder.itemLayout.setOnClickListener(v -> onAccountClick(account, v));
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new ScanWithDrawSelectTypeViewHolder(inflater.inflate(R.layout.item_scan_withdraw_add, parent, false));
    }

    @Override
    public void loadPage(int pgIndex) {
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(pgIndex));
        map.put("pageSize", String.valueOf(20));

        UserRecieverAccountReq userRecieverAccountReq = new UserRecieverAccountReq();
        userRecieverAccountReq.setCancelTag(this);
        // One call returns accounts of every type; the result replaces model and is filtered for
        // the current tab.
        userRecieverAccountReq.get(new HttpCallback2<UserRecieverAccountResp>() {

            @Override
            public void onSuccess(UserRecieverAccountResp t) {
                model = t;
                refreshList();
            }

            @Override
            public void onFailure(String errDesc) {
                LogUtils.c("==>" + errDesc);
                // If loading failed before any data arrived, show only the add row
                if (model == null) {
                    dummys.clear();
                    dummys.add(new UserRecieverAccountResp.UserWithdrawAccount());
                    showItems(dummys);
                    loaded = false;
                }
                // A toast appears only when the server gave a message. If data was already loaded,
                // the previous list stays on screen.
                if (!TextUtils.isEmpty(errDesc)) {
                    ToastUtils.b(errDesc);
                }
            }
        });
    }

    /**
     * The right-hand title text toggles edit mode and reads cancel while editing and edit
     * otherwise.
     */
    private void initTitleBar() {
        WtTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.select_withdraw_type));
        TextView tvRight = titleBar.getTvRight();
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getString(R.string.edit));
        tvRight.setOnClickListener(v -> toggleEditMode(tvRight, v));
    }

    private void toggleEditMode(TextView textView, View v) {
        isEditMode = !isEditMode;
        textView.setText(getString(isEditMode ? R.string.cancel : R.string.edit));
        refreshAdapter();
    }

    private void onUsdtClick(View view) {
        selectTab(4);
    }

    private void onBankClick(View view) {
        selectTab(3);
    }


    private void onZfbClick(View view) {
        selectTab(2);
    }

    private void onWxClick(View view) {
        selectTab(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dirty = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dirty) {
            // reload, after onPause is called
            loadPage(0);
        }
    }

    /**
     * Only the WeChat tab's add row wires this handler, which is why the type passed to start4 is
     * fixed at 1.
     */
    private void onWxAddClick(View view) {
        ScanWithdrawAddActivityWx.start4(this, 1);
    }

    private void openAddActivity(View v) {
        ScanWithdrawAddActivity.start(this, selectedType);
    }

    /**
     * Updates selectedType, the tab colours and the underlines, then refilters the model that is
     * already loaded. No request is made, so switching tabs before the first load succeeds changes
     * only the highlight.
     */
    private void selectTab(int type) {
        selectedType = type;
        tvWx.setTextColor(ContextCompat.getColor(this, type == 1 ? R.color.btn_live_2 : R.color.black));
        tvZfb.setTextColor(ContextCompat.getColor(this, type == 2 ? R.color.btn_live_2 : R.color.black));
        tvBank.setTextColor(ContextCompat.getColor(this, type == 3 ? R.color.btn_live_2 : R.color.black));
        tvUsdt.setTextColor(ContextCompat.getColor(this, type == 4 ? R.color.btn_live_2 : R.color.black));
        vWx.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        vZfb.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        vBank.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
        vUsdt.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        refreshList();
    }

    /**
     * Rebuilds dummys from model for selectedType. For example, with accounts of types [1, 2, 1]
     * and selectedType 1, dummys becomes [placeholder, first, third]; with selectedType 3 it
     * becomes [placeholder] alone. Null accounts and null types are skipped before the comparison,
     * so unboxing getType cannot fail.
     */
    private void refreshList() {
        if (model == null) {
            return;
        }
        dummys.clear();
        dummys.add(new UserRecieverAccountResp.UserWithdrawAccount());

        List<UserRecieverAccountResp.UserWithdrawAccount> accounts = new ArrayList<>();
        List<UserRecieverAccountResp.UserWithdrawAccount> source = model.getList();
        if (source != null) {
            for (UserRecieverAccountResp.UserWithdrawAccount account : source) {
                if (account != null && account.getType() != null && account.getType() == selectedType) {
                    accounts.add(account);
                }
            }
        }
        dummys.addAll(accounts);
        showItems(dummys);
        // Emptiness is judged on the filtered accounts rather than dummys, because dummys always
        // holds the add row.
        updateEmptyView(accounts.isEmpty());
        loaded = false;
    }

    /**
     * The empty view is shown only when the tab has no accounts and PayChannelConfig.emptyTip has
     * text; without a tip it stays hidden even on an empty tab. Nothing happens if the base list
     * has no empty view.
     */
    private void updateEmptyView(boolean empty) {
        if (emptyView == null) {
            return;
        }
        String emptyText = PayChannelConfig.emptyTip;
        if (empty && !TextUtils.isEmpty(emptyText)) {
            TextView tvEmpty = findViewById(R.id.tv_empty);
            if (tvEmpty != null) {
                tvEmpty.setText(emptyText);
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * In edit mode the account goes as JSON to the matching update screen, and type 1 (WeChat) has
     * its own. Otherwise it is returned as JSON under "drawSelectType" with RESULT_OK and this
     * screen closes, so the caller must parse it back into UserWithdrawAccount.
     */
    private void onAccountClick(UserRecieverAccountResp.UserWithdrawAccount account, View v) {
        if (isEditMode) {
            if (account.getType() == 1) {
                ScanWithdrawUpdateActivityWx.launch(this, new Gson().toJson(account));
            } else {
                ScanWithdrawUpdateActivity.launch(this, new Gson().toJson(account));
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("drawSelectType", new Gson().toJson(account));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Holds every view of item_scan_withdraw_add. The add row and the account rows both use it and
     * toggle views rather than inflating different layouts.
     */
    public class ScanWithDrawSelectTypeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView addText;
        public ImageView typeIcon;
        public TextView typeText;
        public TextView accountText;
        public TextView numText;
        //微信二次码
        public TioImageView payIcon;
        public ImageView nextIcon;
        public View extraView;

        public ScanWithDrawSelectTypeViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_add);
            addText = itemView.findViewById(R.id.add_tv);
            typeIcon = itemView.findViewById(R.id.type_iv);
            typeText = itemView.findViewById(R.id.type_tv);
            accountText = itemView.findViewById(R.id.tv_account);
            numText = itemView.findViewById(R.id.tv_num);
            payIcon = itemView.findViewById(R.id.iv_pay);
            nextIcon = itemView.findViewById(R.id.next_iv);
            extraView = itemView.findViewById(R.id.cc);
        }
    }
}
