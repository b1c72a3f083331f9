/*
 * Checks the search screens against StandInServer with real activities built by Robolectric: the
 * global search over friends, groups and chats stored on the phone, one chat's record search, and
 * the chat history search with its tabs. Setup starts the server, points the API at it, opens the
 * local database, signs user 10001 in and waits for the IM session. Teardown undoes this in
 * reverse: every screen opened through open is destroyed before the IM client disconnects, and the
 * database is released last. Lists are laid out at a fixed 1080 by 1800 size so their rows exist
 * to find and click. await moves the main looper forward in steps while giving background threads
 * real time.
 */
package com.jalnetra.michat.feature.search;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.main.model.TokenStore;
import com.jalnetra.michat.feature.search.curr.SearchActivity;
import com.jalnetra.michat.feature.search.curr.msg.MsgSearchResultActivity;
import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;
import com.jalnetra.michat.feature.session.group.GroupSessionActivity;
import com.jalnetra.michat.feature.session.history.ChatHistorySearchActivity;
import com.jalnetra.michat.feature.session.p2p.P2PSessionActivity;
import com.jalnetra.michat.feature.user.detail.UserDetailActivity;
import com.nortanex.db.DbManager;
import com.nortanex.imclient.ImClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.net.ApiConfig;
import app.net.NetApp;
import standin.ImServer;
import standin.StandInServer;
import start.Phone;

/** Ann searches: everything (friends, groups, the chats kept on the phone), one chat's records, one chat's history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchTest {
    /**
     * Each activity opened through open, kept so teardown can destroy every one of them.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private ImClient im;

    @Before
    public void signIn() throws Exception {
        Phone.online(RuntimeEnvironment.getApplication());

        // start returns the base URL, which the HTTP API and the IM connection below both use.
        String base = StandInServer.start();
        ApiConfig.setBaseUrl(base);
        DbManager.init(RuntimeEnvironment.getApplication());
        // The token comes from signing in the user found by login ann, and it feeds both the HTTP
        // calls and the IM connect.
        String token = StandInServer.state().signIn(StandInServer.state().userByLogin("ann"));
        TokenStore.setToken(token);
        // 10001 is the signed-in side of every chat the assertions read, such as history(10001,
        // 10002).
        NetApp.setUserId(10001);
        im = Phone.connect(base, token);
        // Tests begin only once the IM session is ready; otherwise the setup's 10 s bound fails.
        await(() -> im.isSessionReady());
    }

    @After
    public void signOut() {
        // Screens go first, then the IM client. The loop drains the main looper for 20 rounds, 2 s
        // of looper time plus 25 ms real sleeps each, so late events land before the database is
        // released.
        screens.forEach(screen -> screen.pause().stop().destroy());
        im.setConfig(null);
        im.disconnect();
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        DbManager.release();
        TokenStore.setToken(" ");
        StandInServer.stop();
    }

    @Test
    public void aKeywordFindsFriendsGroupsAndTheChatsKeptOnThePhone() {
        // The message is sent before the chat opens, so the chat with 10002 is stored locally and
        // can match the keyword.
        ImServer.sendText("bob", "ann", "Tea at four?");
        chatWithBob();
        SearchActivity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));

        type(search, "Tea");
        // Both rows must appear. The list is looked up again on every poll because a new one is
        // built for each result shown.
        await(() -> rowOf(all(search), "Tea Room") >= 0 && rowOf(all(search), "Bob") >= 0);
        RecyclerView all = all(search);
        click(all, rowOf(all, "Tea Room"));
        // getNextStartedActivity removes the intent it returns, so each click is checked right
        // after it happens.
        Intent group = shadowOf(search).getNextStartedActivity();
        assertEquals(GroupSessionActivity.class.getName(), group.getComponent().getClassName());
        // A group row opens the group chat with the id as a string; a chat row opens the record
        // results keyed by chatLinkId.
        assertEquals("20001", group.getStringExtra("groupid"));
        click(all, rowOf(all, "Bob"));
        Intent records = shadowOf(search).getNextStartedActivity();
        assertEquals(MsgSearchResultActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("10002", records.getStringExtra("chatLinkId"));

        type(search, "bo");
        // A friend row shows the name, four tabs, the link_number label and the id, for example
        // Bob, tabs, label, 10002. The text must match whole, since shows compares the entire
        // text.
        String bob = "Bob\t\t\t\t" + search.getString(R.string.link_number) + "10002";
        await(() -> rowOf(all(search), bob) >= 0);
        click(all(search), rowOf(all(search), bob));
        assertEquals(UserDetailActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyKeywordSearchesNothingAndHidesTheResults() {
        SearchActivity search = open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        View pager = search.findViewById(R.id.vp_pager);
        assertEquals(View.INVISIBLE, pager.getVisibility());
        // Count of keyword searches logged so far, used as the baseline below.
        long before = searches();
        type(search, "tea");
        // Typing tea must add exactly one logged search and show the result rows.
        await(() -> searches() == before + 1 && rowOf(all(search), "Tea Room") >= 0);
        assertEquals(View.VISIBLE, pager.getVisibility());

        // A blank keyword only hides the pager; the count staying at before + 1 proves no search
        // was sent.
        type(search, "  ");
        await(() -> pager.getVisibility() == View.INVISIBLE);
        assertEquals(before + 1, searches());
    }

    @Test
    public void aChatsRecordsOpenTheChatAtTheMessage() {
        ImServer.sendText("bob", "ann", "Tea at four?");
        ImServer.sendText("bob", "ann", "Green tea, then");
        Activity chat = chatWithBob();
        // start is given the keyword, a count of 1, the chat id, name and avatar path. The intent
        // it starts is then built for real through open.
        MsgSearchResultActivity.start(chat, "tea", 1, "10002", "Bob", "/res/avatar/bob.png");
        MsgSearchResultActivity records = open(shadowOf(chat).getNextStartedActivity());

        RecyclerView list = records.findViewById(R.id.recyclerView);
        // Row 0 is the header text carrying the count 2, one for each message containing tea.
        assertEquals(0, rowOf(list, "共2条相关聊天记录"));
        // history(10001, 10002).get(0) is the earliest stored message, the first one sent above.
        long mid = StandInServer.state().chats.history(10001, 10002).get(0).mid;
        click(list, rowOf(list, "Tea at four?"));
        Intent at = shadowOf(records).getNextStartedActivity();
        assertEquals(P2PSessionActivity.class.getName(), at.getComponent().getClassName());
        assertEquals(String.valueOf(mid), at.getStringExtra("jumpMid"));

        Activity chatAt = open(at);
        // Opening the chat from that record must end with the adapter highlighting the same mid.
        await(() -> String.valueOf(mid).equals(adapterOf(chatAt).getJumpHighlightMid()));
    }

    @Test
    public void aChatsHistoryFindsItsMessagesMediaFilesAndLinksAndJumpsBack() {
        ImServer.sendText("bob", "ann", "Tea at four?");
        ImServer.sendText("ann", "bob", "The menu: https://example.org/tea");
        // Adds two messages straight to the server's chat store: type 6 with url, width and height
        // from 10002, and type 3 with a url and filename from 10001. The media and file tabs then
        // hold one item each.
        StandInServer.state().chats.add(10002, 10001, 0, null, 6, "{\"url\":\"/res/avatar/tea.png\",\"width\":8,\"height\":8}");
        StandInServer.state().chats.add(10001, 10002, 0, null, 3, "{\"url\":\"/res/upload/n.txt\",\"filename\":\"notes.txt\"}");
        Activity chat = chatWithBob();
        chat.findViewById(R.id.iv_search).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        ChatHistorySearchActivity history = open(started);
        RecyclerView list = history.findViewById(R.id.recyclerView);

        history.findViewById(R.id.tv_searchBtn).performClick();
        // Searching with an empty field only shows the empty-key toast.
        assertEquals(history.getString(R.string.chat_history_search_empty_key), ShadowToast.getTextOfLatestToast());
        ((EditText) history.findViewById(R.id.et_input)).setText("tea");
        history.findViewById(R.id.tv_searchBtn).performClick();
        // Two messages match tea: the received text and the one holding the link.
        await(() -> list.getAdapter().getItemCount() == 2);
        history.findViewById(R.id.tv_tab_media).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        history.findViewById(R.id.tv_tab_file).performClick();
        await(() -> rowOf(list, "[文件] notes.txt") == 0);
        history.findViewById(R.id.tv_tab_link).performClick();
        await(() -> rowOf(list, "https://example.org/tea") == 0);

        history.findViewById(R.id.tv_tab_msg).performClick();
        await(() -> rowOf(list, "Tea at four?") >= 0);
        click(list, rowOf(list, "Tea at four?"));
        String mid = String.valueOf(StandInServer.state().chats.history(10001, 10002).get(0).mid);
        // Clicking a result finishes the history screen with the mid in its result intent.
        // receiveResult then hands that result to the chat, which must highlight the same mid.
        assertTrue(history.isFinishing());
        assertEquals(mid, shadowOf(history).getResultIntent().getStringExtra("jumpMid"));
        shadowOf(chat).receiveResult(started, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        assertEquals(mid, adapterOf(chat).getJumpHighlightMid());
    }

    /** Ann opens the chat with Bob (the chat keeps its messages on the phone). */
    private Activity chatWithBob() {
        Activity chat = open(new Intent(RuntimeEnvironment.getApplication(), P2PSessionActivity.class).putExtra("uid", "10002"));
        // Waits until the adapter holds as many messages as the server history for this pair, so
        // callers see the chat fully loaded.
        int sent = StandInServer.state().chats.history(10001, 10002).size();
        await(() -> adapterOf(chat).getData().size() == sent);
        return chat;
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) {
        // setup takes the activity through create, start and resume before get returns it. The
        // controller is kept for teardown.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(intent), intent);
        screens.add(controller);
        return (T) controller.setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The class is read from the intent's component, so only explicit intents work here; a
            // missing class becomes an unchecked failure.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The All tab's list (a new one for each result shown). */
    private static RecyclerView all(Activity search) {
        return search.findViewById(R.id.rv_list);
    }

    private static MsgAdapter adapterOf(Activity chat) {
        return (MsgAdapter) ((RecyclerView) chat.findViewById(R.id.messageListView)).getAdapter();
    }

    private static void type(Activity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_input)).setText(keyword);
    }

    private static long searches() {
        // Counts every logged mailList call that has a keyword parameter, across the whole test so
        // far.
        return StandInServer.log().stream().filter(l -> l.contains("mailList.tio_x") && l.contains("keyword=")).count();
    }

    /** The adapter position of the list's row showing the text (laid out as on a phone), or -1. */
    private static int rowOf(RecyclerView list, String text) {
        // A null list, meaning no result is shown yet, counts as not found, so await keeps
        // polling.
        if (list == null) {
            return -1;
        }
        // Measuring and laying out at phone size makes the list bind its visible rows. Rows below
        // the 1800 px height are not children and return -1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                // Returns the adapter position of the first matching child, not its child index.
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        return -1;
    }

    private static boolean shows(View view, String text) {
        // Only text equal to the target in full matches; groups are searched depth first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void click(RecyclerView list, int position) {
        // The position needs a bound view holder, which rowOf's layout provides; idle then runs
        // the work the click posted.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper (in its own clock) until the condition holds, 10 s at most. */
    private static void await(BooleanSupplier condition) {
        // Up to 500 rounds, each moving the looper 100 ms and sleeping 25 ms of real time: 50 s of
        // looper time and about 12.5 s of sleep in all. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void sleep() {
        try {
            // An interrupt ends the sleep early and is restored on the thread rather than lost.
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
