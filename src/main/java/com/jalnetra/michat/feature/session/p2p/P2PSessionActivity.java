/*
 * Opens the one-to-one chat screen for a friend. start packs the friend's uid into the intent, and
 * onCreate reads it back through getUid and hands it to the chat fragment. The P2P action list and
 * the session type tell the shared SessionActivity how to behave.
 */
package com.jalnetra.michat.feature.session.p2p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.michat.feature.session.common.SessionActivity;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseAction;
import com.jalnetra.michat.feature.session.common.model.SessionType;
import com.jalnetra.michat.feature.session.p2p.customization.P2PActions;
import com.jalnetra.michat.feature.session.p2p.fragment.P2PSessionFragment;

import java.util.ArrayList;

/**
 * The chat with one friend (extra "uid").
 */
public class P2PSessionActivity extends SessionActivity {
    /**
     * Built once when the activity instance is constructed, so getActions returns the same list on
     * every call.
     */
    private final ArrayList<BaseAction> actions = P2PActions.get();

    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, P2PSessionActivity.class);
        intent.putExtra("uid", uid);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the application; without it the start throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragment(P2PSessionFragment.newInstance(getUid()));
    }

    public String getUid() {
        return getIntent().getStringExtra("uid");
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
        return SessionType.P2P;
    }
}
