/*
 * Exercises the main screen's chat tab against a local HTTP and IM server. Setup queues a message
 * from "bob" before "ann" signs in, opens MainActivity, then connects a new ImClient with her
 * token, so each test begins while the chat list is syncing. rows() reads back each row's name,
 * message and unread text, and await advances the main looper until a condition holds. Teardown
 * ends the activity first, then unconfigures and disconnects the client, releases the database and
 * stops the server last.
 */
package com.jalnetra.michat.feature.home.chat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.main.MainActivity;
import com.jalnetra.michat.feature.main.model.TokenStore;
import com.nortanex.db.DbManager;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.client.IMConfig;
import com.nortanex.imclient.model.ImLine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.net.ApiConfig;
import app.net.NetApp;
import standin.ImServer;
import standin.StandInServer;
import start.Phone;

/** Ann's chat tab: synced from the server once her IM session is up, then kept live by messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatListTest {
    /**
     * The client that Phone.connect returns, disconnected in signOut.
     */
    private ImClient im;
    /**
     * Kept so teardown can pause, stop and destroy this same activity.
     */
    private ActivityController<MainActivity> main;
    private RecyclerView list;
    /**
     * The base URL and ann's token, reused by the banner test to fetch the IM lines again.
     */
    private String base;
    private String token;

    @Before
    public void signInAndOpenTheChatTab() throws Exception {
        Phone.online(RuntimeEnvironment.getApplication());
        // a new IM client, whose network watcher listens to this test's phone
        ReflectionHelpers.setStaticField(ImClient.class, "instance", null);

        base = StandInServer.start();
        ApiConfig.setBaseUrl(base);
        // Sent before ann signs in, so she receives it only through the chat-list sync, where it
        // shows as one unread message.
        ImServer.sendText("bob", "ann", "hi Ann");  // while Ann is away

        DbManager.init(RuntimeEnvironment.getApplication());
        token = StandInServer.state().signIn(StandInServer.state().userByLogin("ann"));
        TokenStore.setToken(token);
        // 10001 is ann's id, matching the token just issued.
        NetApp.setUserId(10001);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        list = main.get().findViewById(R.id.rv_chat_list);

        // The IM session is started only after the page is set up.
        im = Phone.connect(base, token);
    }

    @After
    public void signOut() {
        main.pause().stop().destroy();
        im.setConfig(null);
        im.disconnect();
        DbManager.release();
        TokenStore.setToken(" ");  // signed out: a blank token leaves none
        StandInServer.stop();
    }

    @Test
    public void theChatListIsSyncedAfterLogin() {
        // Two rows: Bob's, with the queued message and one unread, and Tea Room, which shows just
        // its name because its other fields are hidden or empty.
        await(() -> rows().size() == 2);
        assertEquals("[Bob, hi Ann, 1]", rows().get(0).toString());
        assertEquals("Tea Room", rows().get(1).get(0));
        // The sync is acknowledged, which the log shows as a successful synack request.
        await(() -> StandInServer.log().stream().anyMatch(l -> l.contains("/mytio/chat/synack.tio_x") && l.endsWith("-> 0 ok")));
    }

    @Test
    public void aNewMessageUpdatesTheList() {
        await(() -> rows().size() == 2);
        // Cat has no row yet; this message adds a third row with one unread.
        ImServer.sendText("cat", "ann", "hello");
        await(() -> rows().toString().contains("[Cat, hello, 1]"));
        // the row the message made opens the chat with Cat
        list.getChildAt(rows().indexOf(Arrays.asList("Cat", "hello", "1"))).performClick();
        assertEquals("10003", shadowOf(main.get()).getNextStartedActivity().getStringExtra("uid"));
        ImServer.sendText("bob", "ann", "again");
        // A second message from Bob replaces his last message and raises his unread count from 1
        // to 2 without adding a row.
        await(() -> rows().toString().contains("[Bob, again, 2]"));
        assertEquals(3, rows().size());
    }

    @Test
    public void theTitleBarShowsTheConnection() {
        TextView pill = main.get().findViewById(R.id.tv_conn_pill);
        // While connected the pill shows either the online text or a latency such as "42 ms";
        // dropping ann's link switches it to the connecting text until the client reconnects.
        await(() -> pill.getText().toString().matches("在线|\\d+ ms"));
        ImServer.drop("ann");
        await(() -> "连接中…".contentEquals(pill.getText()));
        await(() -> pill.getText().toString().matches("在线|\\d+ ms"));
    }

    @Test
    public void theBannerShowsAStoppedConnectionAndATapReconnects() throws Exception {
        TextView banner = main.get().findViewById(R.id.tv_conn_banner);
        await(() -> im.isSessionReady());
        assertEquals(View.GONE, banner.getVisibility());
        // the IM server is down (only its dead line is left) for longer than the client tries
        List<ImLine> lines = Phone.imLines(base, token);
        // subList(0, 1) keeps only the first line, and the config points at that line, so every
        // retry goes to the dead address.
        im.setLines(lines.subList(0, 1));
        im.setConfig(new IMConfig.IMConfigBuilder(lines.get(0).host, lines.get(0).port).build());
        ImServer.drop("ann");
        // Each await step moves the looper 30 s, for up to 500 steps, so the client's retry delays
        // run out while real time stays near 10 s.
        await(() -> "已停止自动重连，点击重新连接".contentEquals(banner.getText()), 30_000);
        // it is back: a tap on the banner reconnects
        im.setLines(lines);
        // With every line restored, the tap starts a new connection, and the banner hides once the
        // session is ready.
        banner.performClick();
        await(() -> im.isSessionReady() && banner.getVisibility() == View.GONE);
    }

    @Test
    public void withoutNetworkTheBannerSaysSo() {
        TextView banner = main.get().findViewById(R.id.tv_conn_banner);
        await(() -> im.isSessionReady());
        // A ready session is awaited first, so the banner change comes from the network going off.
        Phone.network(RuntimeEnvironment.getApplication(), false);
        await(() -> banner.getVisibility() == View.VISIBLE && "网络不可用，请检查网络设置".contentEquals(banner.getText()));
    }

    @Test
    public void aRowsMenuPinsAndDeletesTheChat() {
        await(() -> rows().size() == 2);
        // Pinning Tea Room moves its row to the top.
        menuOf("Tea Room").findViewById(R.id.tv_topOper).performClick();
        await(() -> "Tea Room".equals(rows().get(0).get(0)));
        // Bob's chat goes, with its history (the box ticked by hand)
        menuOf("Bob").findViewById(R.id.tv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox withHistory = dialog.findViewById(R.id.checkBox);
        // The box is pressed before the click, as a touch would leave it; the delete request then
        // carries flag=1 for chat 10002.
        withHistory.setPressed(true);
        withHistory.performClick();
        dialog.findViewById(R.id.tv_positiveBtn).performClick();
        await(() -> rows().size() == 1);
        assertTrue(StandInServer.log().stream().anyMatch(l -> l.contains("chatlinkid=10002, oper=4, flag=1} -> 0 ok")));
    }

    @Test
    public void aRowsMenuFilesAComplaintAboutTheChat() {
        await(() -> rows().size() == 2);
        View complaint = menuOf("Bob").findViewById(R.id.tv_complaint);
        assertEquals(View.VISIBLE, complaint.getVisibility());
        complaint.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positiveBtn).performClick();
        // The server keeps one complaint, naming the chat 10002 and the sender 10001.
        await(() -> StandInServer.state().complaints.size() == 1);
        assertEquals("10002", StandInServer.state().complaints.get(0).get("chatlinkid"));
        assertEquals("10001", StandInServer.state().complaints.get(0).get("from"));
    }

    /** The menu a long press on the row of this name opens. */
    private View menuOf(String name) {
        // Long-presses each row with that name; if no row matches, no popup opens and the window
        // returned is whatever was added last before.
        for (int i = 0; i < rows().size(); i++) {
            if (rows().get(i).get(0).equals(name)) {
                list.getChildAt(i).performLongClick();
            }
        }
        // The popup is a view added to the activity's window manager, so the newest view there is
        // taken as the menu.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(main.get().getWindowManager())).getViews();
        return windows.get(windows.size() - 1);
    }

    /** The shown rows: name, last message and unread count (when shown). */
    private List<List<String>> rows() {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            for (int id : new int[]{R.id.tv_name, R.id.tv_msg, R.id.tv_unread}) {
                TextView text = list.getChildAt(i).findViewById(id);
                // Hidden or empty fields are skipped, so a row may hold fewer than three entries;
                // Bob's row with one unread reads [Bob, hi Ann, 1].
                if (text.getVisibility() == View.VISIBLE && text.getText().length() > 0) {
                    row.add(text.getText().toString());
                }
            }
            rows.add(row);
        }
        return rows;
    }

    private static void await(BooleanSupplier condition) {
        // Defaults to steps of 100 ms of looper time.
        await(condition, 100);
    }

    /** Runs the main looper (its own clock moving stepMs at a time) until the condition holds, 500 steps at most. */
    private static void await(BooleanSupplier condition, long stepMs) {
        // At most 500 rounds of stepMs looper time plus 20 ms of real sleep each; a timeout fails
        // at the assertTrue below.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
