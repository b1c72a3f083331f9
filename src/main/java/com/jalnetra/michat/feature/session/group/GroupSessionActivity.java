/*
 * Hosts a group's chat. start puts the group id into the intent, and onCreate builds a
 * GroupSessionFragment for that id. The overrides tell the SessionActivity base that this is a
 * GROUP session with the group's input actions and no fallback screen.
 */
package com.jalnetra.michat.feature.session.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.michat.feature.session.common.SessionActivity;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseAction;
import com.jalnetra.michat.feature.session.common.model.SessionType;
import com.jalnetra.michat.feature.session.group.customization.GroupActions;
import com.jalnetra.michat.feature.session.group.fragment.GroupSessionFragment;

import java.util.ArrayList;

/**
 * The chat of one group (extra "groupid").
 */
public class GroupSessionActivity extends SessionActivity {
    /**
     * Built once per activity instance from GroupActions.get() and returned by every getActions
     * call.
     */
    private final ArrayList<BaseAction> actions = GroupActions.get();

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupSessionActivity.class);
        intent.putExtra("groupid", groupId);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragment(GroupSessionFragment.newInstance(getGroupId()));
    }

    public String getGroupId() {
        return getIntent().getStringExtra("groupid");
    }

    @Override
    protected Class<? extends Activity> getFallbackActivity() {
        return null;
    }

    @Override
    public ArrayList<BaseAction> getActions() {
        return actions;
    }

    @Override
    public SessionType getSessionType() {
        return SessionType.GROUP;
    }
}
