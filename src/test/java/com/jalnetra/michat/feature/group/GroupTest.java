/*
 * Exercises the app's group pages under Robolectric against a local server that is started for
 * each test. The tests set up and check that server's in-memory state (StandInServer.state()) and
 * its request log. Setup points the API base URL at the server, opens the database and signs in as
 * "ann", in that order. Tests then build activities, click views, and wait with await, which
 * advances the main looper and sleeps briefly so server replies can land. Assertions read the
 * views, the server's group object or users, or log lines counted from a per-test baseline.
 * Teardown releases the IM client, then the database, then the server.
 */
package com.jalnetra.michat.feature.group;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.curr.modify.ModifyActivity;
import com.jalnetra.michat.feature.group.create.CreateGroupActivity;
import com.jalnetra.michat.feature.group.info.GroupInfoActivity;
import com.jalnetra.michat.feature.group.mgr.GroupMgrActivity;
import com.jalnetra.michat.feature.group.removemember.RemoveMemberActivity;
import com.jalnetra.michat.feature.group.transfergroup.TransferGroupActivity;
import com.jalnetra.michat.feature.main.MainActivity;
import com.jalnetra.michat.feature.main.model.TokenStore;
import com.jalnetra.michat.feature.session.group.GroupSessionActivity;
import com.jalnetra.michat.feature.share.group.ShareGroupActivity;
import com.jalnetra.michat.feature.user.selectfriend.SelectFriendActivity;
import com.nortanex.db.DbManager;
import com.nortanex.db.dao.ChatListDao;
import com.nortanex.db.table.ChatListTable;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.client.IMConfig;
import com.nortanex.imclient.model.ImLine;
import com.jalnetra.michat.yanxun.groupsend.SelectGroupSendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.net.ApiConfig;
import app.net.TokenHolder;
import app.net.NetApp;
import standin.ImServer;
import standin.State;
import standin.StandInServer;
import start.Phone;

/** The groups area against the stand-in server: seeded group 20001 "Tea Room", owner Ann, with Bob and Cat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupTest {
    /**
     * The server's record of group 20001, fetched once in setup; later assertions on its name,
     * members, owner and flags expect the server's changes to appear on this same object.
     */
    private State.Group tea;

    @Before
    public void startServer() throws Exception {
        // The base URL must be set before any page makes a request; the database is opened next
        // because some tests insert chat-list rows.
        ApiConfig.setBaseUrl(StandInServer.start());
        DbManager.init(RuntimeEnvironment.getApplication());
        tea = StandInServer.state().groups.get(20001);
        // Every test starts as "ann", the group's owner; tests that need a member call signIn
        // again before opening the next page.
        signIn("ann");
    }

    @After
    public void stopServer() {
        // The ImClient instance is shared across tests, so its config is cleared and it is
        // disconnected before the server it talks to stops.
        ImClient.getInstance().setConfig(null);
        ImClient.getInstance().disconnect();
        DbManager.release();
        StandInServer.stop();
    }

    /**
     * Switches the signed-in user without any UI: the server issues a token for the user found by
     * login, TokenStore keeps it and NetApp gets the user's id, which later requests and the IM
     * handshake use.
     */
    private static void signIn(String login) {
        State.User user = StandInServer.state().userByLogin(login);
        TokenStore.setToken(StandInServer.state().signIn(user));
        NetApp.setUserId(user.id);
    }

    /** Ann's IM connection to the stand-in server. */
    private static void connectIm() throws Exception {
        // Phone.online is called first; the handshake reads the current token, so signIn must
        // already have run; the single line and the config both point at the local IM server's
        // port with SSL off.
        Phone.online(RuntimeEnvironment.getApplication());
        ImClient im = ImClient.getInstance();
        im.setHandshake(new TokenHolder(TokenStore.getToken()));
        im.setLines(Collections.singletonList(new ImLine(1, "127.0.0.1", ImServer.port(), false, false)));
        im.setConfig(new IMConfig.IMConfigBuilder("127.0.0.1", ImServer.port()).setOpenSsl(false).build());
        im.connect();
    }

    /**
     * Builds the page with its "groupId" extra and runs it through setup (create, start, resume),
     * so its views exist when it returns.
     */
    private static <T extends Activity> T open(Class<T> page, String groupId) {
        return Robolectric.buildActivity(page, new Intent(RuntimeEnvironment.getApplication(), page).putExtra("groupId", groupId)).setup().get();
    }

    @Test
    public void theGroupsTabListsMyGroupsAndOpensOnesChat() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_group).performClick();
        RecyclerView list = main.findViewById(R.id.group_recycler_view);
        // Two children: the Tea Room row and a footer row whose first child shows the group count,
        // read at child 1.
        await(() -> list.getChildCount() == 2);
        assertEquals("Tea Room", text(list.getChildAt(0), R.id.tv_name));
        // The member count reflects the three seeded members.
        assertEquals("3人", text(list.getChildAt(0), R.id.tv_memberNum));
        assertEquals("1个群聊", ((TextView) ((android.view.ViewGroup) list.getChildAt(1)).getChildAt(0)).getText().toString());

        // A tap starts the group chat; the extra key here is "groupid" in lower case, unlike the
        // "groupId" that open passes.
        list.getChildAt(0).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupSessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("20001", chat.getStringExtra("groupid"));

        // A long press opens a popup window, not a dialog, so it is read as the application's
        // latest popup; for the owner its second button carries the text checked here.
        list.getChildAt(0).performLongClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("修改群名称", text(popup, R.id.tv_btn2));
    }

    @Test
    public void aGroupIsCreatedFromPickedFriendsAndTheyGetIt() {
        CreateGroupActivity page = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        RecyclerView friends = page.findViewById(R.id.rv_friends);
        await(() -> friends.getChildCount() == 2);
        // Picks the first listed friend; the create button's label then counts one pick.
        friends.getChildAt(0).performClick();
        assertEquals("完成(1)", text(page.getWindow().getDecorView(), R.id.tv_create));
        page.findViewById(R.id.tv_create).performClick();
        // The new group is expected under id 20002, its members being the creator 10001 followed
        // by the picked friend 10002.
        await(() -> StandInServer.state().groups.containsKey(20002));
        assertEquals(Arrays.asList(10001, 10002), StandInServer.state().groups.get(20002).members);
        // Either a started page or finishing ends the wait; only finishing is then accepted.
        await(() -> shadowOf(page).getNextStartedActivity() != null || page.isFinishing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void groupInfoShowsTheGroupItsOwnerAndMembers() {
        // A chat-list row with id "-20001" is inserted for the group before its info page opens;
        // ownersMenu does the same.
        ChatListTable row = new ChatListTable();
        row.setId("-20001");
        ChatListDao.insert(row);
        // The notice is set directly on the server's group, so the page can only show it by
        // loading it from the server.
        tea.notice = "Tea at five";
        GroupInfoActivity page = open(GroupInfoActivity.class, "20001");
        View root = page.getWindow().getDecorView();
        // Waiting for the owner's name ensures the info reply has been applied before the other
        // fields are read.
        await(() -> "Ann".equals(text(root, R.id.tv_groupOwner)));
        assertEquals("Tea Room", text(root, R.id.tv_groupName));
        assertEquals("Tea at five", text(root, R.id.tv_groupNotice));
        assertEquals("查看全部群成员(3)", text(root, R.id.tv_viewAllMember));
        // three members and, for the owner, the remove button
        RecyclerView grid = page.findViewById(R.id.rv_memberList);
        await(() -> grid.getChildCount() == 4);
        // The management row is shown because "ann" owns the group.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_groupMgr).getVisibility());
    }

    @Test
    public void theOwnerChangesASettingAndAMemberIsRefused() {
        // Log size before this test's pages open; skip(logged) below counts only the requests made
        // from here on.
        int logged = StandInServer.log().size();
        GroupMgrActivity owners = open(GroupMgrActivity.class, "20001");
        CompoundButton approval = owners.findViewById(R.id.sw_apply);
        // The switch is clicked only after the info request and the muted-member count of 1 show
        // that the page has loaded.
        await(() -> StandInServer.log().stream().skip(logged).anyMatch(l -> l.contains("/group/info.tio_x")));
        await(() -> ((TextView) owners.findViewById(R.id.tv_forbidden)).getText().toString().equals("禁言成员（1）"));
        approval.performClick();
        // A missing "joinmode" flag counts as 1; the click is expected to make it 2.
        await(() -> tea.flags.getOrDefault("joinmode", 1) == 2);

        signIn("cat");
        GroupMgrActivity members = open(GroupMgrActivity.class, "20001");
        CompoundButton banExit = members.findViewById(R.id.sw_ban_exit);
        // Count 2: one info request from the owner's page and one from this member's page.
        await(() -> StandInServer.log().stream().skip(logged).filter(l -> l.contains("/group/info.tio_x")).count() == 2);
        banExit.performClick();
        // The server refuses the change for a member, and its logged reply ends with the refusal
        // text; the switch must then fall back to unchecked, with no "exitflag" stored.
        await(() -> StandInServer.log().stream().skip(logged).anyMatch(l -> l.contains("modifyBanExit") && l.endsWith("没有权限")));
        await(() -> !banExit.isChecked());
        assertFalse(tea.flags.containsKey("exitflag"));
    }

    @Test
    public void theOwnerRenamesTheGroupAndSharesItsCard() throws Exception {
        // The "type" extra tells ModifyActivity what to edit, "id" names the group and "text"
        // gives the current name.
        ModifyActivity page = Robolectric.buildActivity(ModifyActivity.class, new Intent()
                .putExtra("type", com.jalnetra.michat.feature.curr.modify.model.ModifyType.GROUP_NAME)
                .putExtra("id", "20001").putExtra("text", "Tea Room")).setup().get();
        ((TextView) page.findViewById(R.id.et_input)).setText(" Tea House ");
        // The input is padded with spaces, so the saved "Tea House" shows the value is trimmed
        // before it reaches the server.
        page.findViewById(R.id.tv_save).performClick();
        await(page::isFinishing);
        assertEquals("Tea House", tea.name);

        // The baseline is taken before connecting, so the IM log lines checked below come from
        // this connection.
        int logged = StandInServer.log().size();
        connectIm();
        // The line marked "<- 600" must appear before sharing starts, so the card goes out over a
        // live session.
        await(() -> StandInServer.log().stream().skip(logged).anyMatch(l -> l.contains("<- 600")));
        ShareGroupActivity share = open(ShareGroupActivity.class, "20001");
        // The share page starts friend picking at once; the pick comes back with request code 1002
        // and uid 10002.
        Intent pick = shadowOf(share).getNextStartedActivity();
        assertEquals(SelectFriendActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(share).receiveResult(pick, 1002, new Intent().putExtra("extra_uid", 10002));
        // The sent packet must be the "602" one and must carry the group's id as "bizid".
        await(() -> StandInServer.log().stream().skip(logged).anyMatch(l -> l.contains("-> 602") && l.contains("\"bizid\":20001")));
        assertTrue(share.isFinishing());
    }

    @Test
    public void aMemberLeavesAndTheOwnerMayNot() {
        // As "cat", a member, the same popup button carries a different text, checked below, and
        // leads to leaving the group.
        signIn("cat");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_group).performClick();
        RecyclerView list = main.findViewById(R.id.group_recycler_view);
        await(() -> list.getChildCount() == 2);
        list.getChildAt(0).performLongClick();
        TextView leave = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_btn2);
        assertEquals("退出群聊", leave.getText().toString());
        leave.performClick();
        // The positive button of the latest dialog confirms leaving, and 10003, cat's id, drops
        // out of the members.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positiveBtn).performClick();
        await(() -> !tea.members.contains(10003));

        signIn("ann");
        // Back as owner, the info page's menu shows the transfer entry.
        Dialog menu = ownersMenu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_transferGroup).getVisibility());
        menu.findViewById(R.id.tv_exitGroup).performClick();
        // The owner's exit is confirmed but refused, as the toast awaited next shows, and 10001
        // stays a member.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positiveBtn).performClick();
        await(() -> "群主不能退出群聊，请先转让群主".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(tea.members.contains(10001));
    }

    @Test
    public void theOwnerDissolvesTheGroup() {
        // The confirmed dissolve removes group 20001 from the server's map.
        ownersMenu().findViewById(R.id.tv_dissolveGroup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positiveBtn).performClick();
        await(() -> "群聊已解散".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(StandInServer.state().groups.containsKey(20001));
        // back to the main screen, the pages above it (the group's chat too) closed
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Tested as a bit mask, since other flags may be set on the intent as well.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** The title bar's menu of Tea Room's info page, opened by its owner Ann. */
    private static Dialog ownersMenu() {
        ChatListTable row = new ChatListTable();
        row.setId("-20001");
        ChatListDao.insert(row);
        GroupInfoActivity info = open(GroupInfoActivity.class, "20001");
        // The menu is opened only after the owner's name has loaded, so its owner-only entries
        // reflect "ann" owning the group.
        await(() -> "Ann".equals(text(info.getWindow().getDecorView(), R.id.tv_groupOwner)));
        info.getTitleBar().getIvRight().performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theOwnerRemovesAMemberThenHandsTheGroupOver() {
        RemoveMemberActivity remove = open(RemoveMemberActivity.class, "20001");
        RecyclerView members = remove.findViewById(R.id.rv_members);
        // Two rows, the members other than the owner with Bob first, so child 1 is Cat.
        await(() -> members.getChildCount() == 2);
        assertEquals("Bob", text(members.getChildAt(0), R.id.tv_name));
        // Picking one member sets the remove button's counter to 1; a confirmation dialog follows
        // the button.
        members.getChildAt(1).performClick();
        assertEquals("移除(1)", text(remove.getWindow().getDecorView(), R.id.tv_remove));
        remove.findViewById(R.id.tv_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positiveBtn).performClick();
        await(remove::isFinishing);
        // Cat (10003) is gone, leaving the owner and Bob in that order.
        assertEquals(Arrays.asList(10001, 10002), tea.members);

        TransferGroupActivity transfer = open(TransferGroupActivity.class, "20001");
        RecyclerView others = transfer.findViewById(R.id.rv_members);
        // Only Bob remains besides the owner, so the transfer list has one row.
        await(() -> others.getChildCount() == 1);
        others.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positiveBtn).performClick();
        await(transfer::isFinishing);
        // Ownership moves to 10002 once the dialog after the row tap is confirmed.
        assertEquals(10002, tea.owner);
    }

    @Test
    public void aGroupSendGoesToEachPickedFriend() throws Exception {
        // Connected before the page opens; the result is checked in the server's chat history
        // between 10001 and 10002.
        connectIm();
        SelectGroupSendActivity page = Robolectric.buildActivity(SelectGroupSendActivity.class).setup().get();
        RecyclerView friends = page.findViewById(R.id.rv_friends);
        // the header (groups, labels), then Bob and Cat
        await(() -> friends.getChildCount() == 3);
        // Child 1 is Bob, the first friend after the header.
        friends.getChildAt(1).performClick();
        assertEquals("下一步(1)", text(page.getWindow().getDecorView(), R.id.tv_next));
        page.findViewById(R.id.tv_next).performClick();
        // The next button opens a dialog whose text field holds the message for every picked
        // friend.
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_input)).setText("Tea at five");
        input.findViewById(R.id.tv_positiveBtn).performClick();
        await(() -> StandInServer.state().chats.history(10001, 10002).stream().anyMatch(m -> "Tea at five".equals(m.content)));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aGroupVibrationFromTheServerRingsUntilRefused() throws Exception {
        Vibrator vibrator = groupVibrationFromBob();
        // The alert is already showing; 1500 ms of looper time is advanced so the vibration, which
        // the tests expect only after a delay, is running.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Tea is ready", text(alert.getWindow().getDecorView(), R.id.tv_msg));
        assertTrue(shadowOf(vibrator).isVibrating());
        // Refusing both dismisses the alert and stops the vibrator.
        alert.findViewById(R.id.ll_refuse).performClick();
        assertFalse(alert.isShowing());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void aGroupVibrationRefusedAtOnceNeverStartsVibrating() throws Exception {
        Vibrator vibrator = groupVibrationFromBob();
        Dialog alert = ShadowDialog.getLatestDialog();
        // Refused before any looper time passes; after the same 1500 ms the vibrator must still be
        // idle, so the pending start is cancelled.
        alert.findViewById(R.id.ll_refuse).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    /** Bob's group vibration reaches Ann's main screen once her chat list has synced; her phone's vibrator. */
    private Vibrator groupVibrationFromBob() throws Exception {
        com.blankj.utilcode.util.Utils.getApp();  // the front page is tracked from here on
        // MainActivity is built before connecting, so it is the front page when the message
        // arrives.
        Activity front = Robolectric.buildActivity(MainActivity.class).setup().get();
        int logged = StandInServer.log().size();
        connectIm();
        // the chat list synced first
        await(() -> StandInServer.log().stream().skip(logged).anyMatch(l -> l.contains("/mytio/chat/synack.tio_x") && l.endsWith("-> 0 ok")));
        // The alert is expected to show the text after the "#groupVibration#" prefix, "Tea is
        // ready".
        ImServer.sendGroupText("bob", 20001, "#groupVibration#Tea is ready");
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The front activity's vibrator service, whose shadow the callers check.
        return (Vibrator) front.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if
        // root has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper (in its own clock) until the condition holds, 10 s at most. */
    private static void await(BooleanSupplier condition) {
        // Each round moves the looper clock 100 ms and sleeps 20 ms of real time for server
        // threads: at most 500 rounds, so 50 s of looper time and 10 s of sleep.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The condition is checked once more after the loop, so a timeout fails the test here.
        assertTrue(condition.getAsBoolean());
    }
}
