/*
 * Builds the group management screen around a GroupSettingsPresenter and implements its view
 * callbacks: binding the controls, showing the group's settings with the viewer's role, and
 * showing the muted list. The presenter is created and refreshed once in onCreate, and it is
 * released in onDestroy. Group info is reloaded on every onStart, so the switches and the
 * owner-only rows are refreshed each time the page comes back to the front. Each switch hands its
 * new state and itself to the presenter.
 */
package com.jalnetra.michat.feature.group.mgr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.group.removemember.RemoveMemberActivity;
import com.jalnetra.michat.feature.group.transfergroup.TransferGroupActivity;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.httpclient.model.response.ForbiddenUserListResp;
import com.nortanex.httpclient.model.response.GroupInfoResp;

import java.util.Locale;
import java.util.function.BiConsumer;

import app.net.GroupSettingsContract;
import app.net.GroupSettingsPresenter;

/**
 * A group's management page for its owner and managers: the settings switches (each sent to the
 * server when the user flips it; GroupSettingsPresenter flips it back when refused), the muted
 * members' count, removing members and, for the owner, the role switch and handing the group over.
 */
public class GroupMgrActivity extends TioActivity implements GroupSettingsContract.GroupSettingsView {
    /**
     * Created in onCreate with this view; every switch handler and every data load goes through
     * it.
     */
    private GroupSettingsPresenter presenter;
    private CompoundButton applySwitch;
    private CompoundButton verifySwitch;
    private CompoundButton banP2pSwitch;
    private CompoundButton banExitSwitch;
    private CompoundButton sendUrlSwitch;
    private CompoundButton sendFileSwitch;
    private CompoundButton joinHistorySwitch;
    private CompoundButton memberListSwitch;
    private CompoundButton joinNumSwitch;
    private CompoundButton roleSwitch;

    public static void start(Context context, String groupId) {
        context.startActivity(new Intent(context, GroupMgrActivity.class).putExtra("groupId", groupId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_group_mgr_activity);
        presenter = new GroupSettingsPresenter(this);
        // refresh runs once per creation, while loadGroupInfo in onStart runs on every start,
        // including the first.
        presenter.refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on each start keeps the switches and the owner-only rows in step with the
        // server whenever the page returns, such as after the pages opened from here close.
        presenter.loadGroupInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after the activity's own teardown, so no presenter work outlives the page.
        presenter.release();
    }

    @Override
    public String getGroupId() {
        // The group id comes only from the extra that start sets; it is null if the activity was
        // launched any other way.
        return getIntent().getStringExtra("groupId");
    }

    @Override
    public void initViews() {
        // click, not change listeners: the presenter's flip-back must not be sent again
        applySwitch = bindSwitch(R.id.sw_apply, presenter::onApplyToggled);
        verifySwitch = bindSwitch(R.id.sw_verify, presenter::onMemberVerifyToggled);
        banP2pSwitch = bindSwitch(R.id.sw_ban_p2p, presenter::onBanP2pToggled);
        banExitSwitch = bindSwitch(R.id.sw_ban_exit, presenter::onBanExitToggled);
        sendUrlSwitch = bindSwitch(R.id.sw_send_url, presenter::onSendUrlToggled);
        sendFileSwitch = bindSwitch(R.id.sw_send_file, presenter::onSendFileToggled);
        joinHistorySwitch = bindSwitch(R.id.sw_join_history, presenter::onJoinHistoryToggled);
        memberListSwitch = bindSwitch(R.id.sw_member_list, presenter::onMemberListToggled);
        joinNumSwitch = bindSwitch(R.id.sw_join_num, presenter::onJoinNumToggled);
        roleSwitch = bindSwitch(R.id.sw_role, presenter::onRoleToggled);
        findViewById(R.id.ll_remove_member).setOnClickListener(v -> RemoveMemberActivity.start(this, getGroupId()));
        findViewById(R.id.ll_transfer).setOnClickListener(v -> TransferGroupActivity.start(this, getGroupId()));
    }

    /**
     * Finds the switch and hooks a click listener that passes the switch's state and the switch
     * itself to the handler. It returns the switch so it can be stored in its field.
     */
    private CompoundButton bindSwitch(int id, BiConsumer<Boolean, CompoundButton> toggle) {
        CompoundButton button = findViewById(id);
        // isChecked is read inside the click, after the button has toggled, so the handler gets
        // the new state.
        button.setOnClickListener(v -> toggle.accept(button.isChecked(), button));
        return button;
    }

    @Override
    public void showGroupInfo(GroupInfoResp resp) {
        GroupInfoResp.Group group = resp.group;
        // Each switch mirrors one server field compared with a fixed code: joinmode, friendflag
        // and exitflag against 2, and the other flags against 1. Any other value leaves the switch
        // off.
        applySwitch.setChecked(group.joinmode == 2);
        verifySwitch.setChecked(group.verifyflag == 1);
        banP2pSwitch.setChecked(group.friendflag == 2);
        banExitSwitch.setChecked(group.exitflag == 2);
        sendUrlSwitch.setChecked(group.urlflag == 1);
        sendFileSwitch.setChecked(group.fileflag == 1);
        joinHistorySwitch.setChecked(group.historyflag == 1);
        memberListSwitch.setChecked(group.memberhidden == 1);
        joinNumSwitch.setChecked(group.hidejoinnum == 1);
        // setChecked fires no click listener, so loading the state here sends nothing back to the
        // server.
        roleSwitch.setChecked(group.roleflag == 1);
        // Group role 1 shows the role switch and the transfer row; any other role hides both.
        int ownerOnly = resp.groupuser.grouprole == 1 ? View.VISIBLE : View.GONE;
        roleSwitch.setVisibility(ownerOnly);
        findViewById(R.id.ll_transfer).setVisibility(ownerOnly);
    }

    /**
     * Only the list's size is shown, formatted with the device locale into the group_forbidden_d
     * string.
     */
    @Override
    public void showForbiddenUsers(ForbiddenUserListResp resp) {
        ((TextView) findViewById(R.id.tv_forbidden)).setText(String.format(Locale.getDefault(),
                getString(R.string.group_forbidden_d), resp.list.size()));
    }
}
