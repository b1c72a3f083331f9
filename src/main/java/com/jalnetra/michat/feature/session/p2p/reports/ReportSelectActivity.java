/*
 * Shows six report-category rows and turns a tap on one into the report screen. start carries the
 * reported user's id and the message type in, and onCreate keeps them. onClick maps the tapped
 * row's id to a string resource and passes all three values to ReportActivity.start. This screen
 * is not finished, so going back from the report screen shows the choices again.
 */
package com.jalnetra.michat.feature.session.p2p.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnetra.michat.R;
import com.nortanex.androidutils.page.TioActivity;

import app.net.AccountHint;

public class ReportSelectActivity extends TioActivity implements View.OnClickListener {

    private RelativeLayout pushAdLayout;
    private RelativeLayout accountLayout;
    private RelativeLayout infoLayout;
    private RelativeLayout moneyLayout;
    private RelativeLayout speakLayout;
    private RelativeLayout otherLayout;
    //举报被举对象-id
    private String reportUid;
    //消息类型
    private String msgType;
    //举报类型内容
    private String reportTypeText;

    /**
     * Extra keys must match those read in onCreate.
     */
    public static void start(Context context, String reportUid,String msgType) {
        Intent intent = new Intent(context, ReportSelectActivity.class);
        intent.putExtra("reportUid", reportUid);
        intent.putExtra("msgType", msgType);
        context.startActivity(intent);
    }


    /**
     * The activity itself is the click listener for every row, so all taps meet in onClick.
     */
    private void initViews(){
        pushAdLayout = findViewById(R.id.rl_push_ad);
        pushAdLayout.setOnClickListener(this);
        accountLayout = findViewById(R.id.rl_account);
        accountLayout.setOnClickListener(this);
        infoLayout = findViewById(R.id.rl_info);
        infoLayout.setOnClickListener(this);
        moneyLayout = findViewById(R.id.rl_money);
        moneyLayout.setOnClickListener(this);
        speakLayout = findViewById(R.id.rl_speek);
        speakLayout.setOnClickListener(this);
        otherLayout = findViewById(R.id.rl_other);
        otherLayout.setOnClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_select);
        reportUid = getIntent().getStringExtra("reportUid");
        msgType = getIntent().getStringExtra("msgType");
        initViews();
    }


    /**
     * The default branch covers rl_other and any other view that reaches this listener, so every
     * tap yields some category.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.rl_push_ad:
                // Texts come from the application context held by AccountHint rather than from
                // this activity.
                reportTypeText = AccountHint.appContext.getString(R.string.report_push_ad);
                break;
            case R.id.rl_account:
                reportTypeText = AccountHint.appContext.getString(R.string.report_account);
                break;
            case R.id.rl_info:
                reportTypeText = AccountHint.appContext.getString(R.string.report_push_info);
                break;
            case R.id.rl_money:
                reportTypeText = AccountHint.appContext.getString(R.string.report_money);
                break;
            case R.id.rl_speek:
                reportTypeText = AccountHint.appContext.getString(R.string.report_speek);
                break;
            default:
                reportTypeText = AccountHint.appContext.getString(R.string.report_other);
                break;
        }
        // The chosen text becomes the reportType that ReportActivity displays and submits.
        ReportActivity.start(this,reportUid,msgType,reportTypeText);
    }
}
