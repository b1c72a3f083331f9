/*
 * Hosts a call screen for either an incoming notification (CallNtf) or an outgoing request
 * (CallReq), which the two start methods pass as intent extras. onCreate inflates the data-binding
 * layout, then creates and starts a CallManager. That manager reaches back through the
 * CallView.Host methods for the extras, the binding and fragment display. Activity results,
 * permission results and onDestroy are forwarded to the same manager.
 */
package com.jalnetra.michat.feature.webrtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.e;
import com.jalnetra.michat.R;
import com.jalnetra.michat.databinding.TioCallActivityBinding;
import com.jalnetra.michat.feature.webrtc.data.CallNtf;
import com.jalnetra.michat.feature.webrtc.data.CallReq;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.page.TioFragment;
import com.nortanex.db.dao.CurrUserDao;

import app.net.CallManager;
import app.net.CallView;

public class CallActivity extends TioActivity implements CallView.Host {
    private CallManager callManager;
    private TioCallActivityBinding binding;

    public static void start(Context context, CallNtf ntf) {
        Intent starter = new Intent(context, CallActivity.class);
        starter.putExtra("call_ntf", ntf);
        launch(context, starter);
    }

    public static void start(Context context, CallReq data) {
        Intent starter = new Intent(context, CallActivity.class);
        starter.putExtra("call_req", data);
        launch(context, starter);
    }

    /**
     * Starting an activity from a non-Activity context, such as a service, requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private static void launch(Context context, Intent starter) {
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    public void showFragment(TioFragment fragment) {
        addFragment(fragment);
    }

    @Override
    public CallNtf getCallNtf() {
        // Returns null when the activity was started with a CallReq instead.
        return (CallNtf) getIntent().getSerializableExtra("call_ntf");
    }

    @Override
    public CallReq getCallReq() {
        return (CallReq) getIntent().getSerializableExtra("call_req");
    }

    /**
     * null means the flag is not loaded yet. It is read from CurrUserDao on the first call and
     * then cached for the life of the activity.
     */
    private Boolean currentUserFlag = null;

    public boolean isCurrentUserFlag() {
        if (currentUserFlag == null) {
            currentUserFlag = CurrUserDao.getCurrentUserFlag(true);
        }
        return currentUserFlag;
    }

    @Override
    public TioCallActivityBinding getBinding() {
        return binding;
    }

    // --- life ---

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        e.a(this, false);
        e.a(this);

        // data binding
        binding = DataBindingUtil.setContentView(this, R.layout.tio_call_activity);

        // web rtc
        callManager = new CallManager(this);
        // binding is assigned before the CallManager is constructed and started, so getBinding
        // returns the inflated layout from then on.
        callManager.start();
    }

    /**
     * Swallows the back key, so it does not close the screen.
     */
    @Override
    public void onBackPressed() {
        // ignore back press
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放所有
        callManager.release();
    }

    // --- activity for result ---

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, then the manager receives the same result.
        super.onActivityResult(requestCode, resultCode, data);
        // call
        callManager.handleActivityResult(requestCode, resultCode, data);
    }

    // --- permission ---

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Same order for permission results: the base class first, then the manager.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // call
        callManager.handlePermissionsResult(requestCode, permissions, grantResults);
    }
}
