/*
 * Abstract base for chat session screens. onCreate sets the shared layout and looks up the title
 * bar. Subclasses supply the action list, the session type and an optional fallback activity, and
 * install their SessionFragment through setFragment. Activity results and permission results are
 * forwarded to SessionActionHelper together with the current actions. A back press is offered to
 * the fragment first; otherwise the screen closes and opens the fallback activity, if there is
 * one.
 */
package com.jalnetra.michat.feature.session.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseAction;
import com.jalnetra.michat.feature.session.common.model.SessionType;
import com.jalnetra.michat.widget.titlebar.SessionTitleBar;
import com.nortanex.androidutils.page.TioActivity;

import java.util.ArrayList;

import app.net.SessionActionHelper;

public abstract class SessionActivity extends TioActivity {

    private SessionFragment fragment;
    private SessionTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_message_activity);
        titleBar = (SessionTitleBar) findViewById(R.id.titleBar);
    }

    public SessionTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * May return null, in which case a back press only does the default close.
     */
    protected abstract Class<? extends Activity> getFallbackActivity();

    public abstract ArrayList<BaseAction> getActions();

    public abstract SessionType getSessionType();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getActions is called again for each result, so the helper sees whatever list the
        // subclass returns at that moment.
        SessionActionHelper.onActivityResult(requestCode, resultCode, data, getActions());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SessionActionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, getActions());
    }

    public <T extends SessionFragment> void setFragment(T fragment) {
        this.fragment = fragment;
        // The container id is set before addFragment so the fragment is placed in
        // fragment_container.
        fragment.setContainerId(R.id.fragment_container);
        addFragment(fragment);
    }

    public void onSessionReady() {

    }

    @Override
    public void onBackPressed() {
        // The fragment is null until setFragment runs; a true return from handleBackPressed
        // consumes the press.
        if (fragment != null && fragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
        // return to the fallback page, if any
        Class<? extends Activity> fallbackActivity = getFallbackActivity();
        if (fallbackActivity != null) {
            Intent intent = new Intent();
            intent.setClass(this, fallbackActivity);
            // With CLEAR_TOP and SINGLE_TOP together, an existing fallback instance in the task
            // has the activities above it cleared and receives this intent, instead of a new
            // instance being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }
}
