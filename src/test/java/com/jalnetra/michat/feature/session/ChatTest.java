/*
 * Opens the private and group chat activities for user 10001 against StandInServer and checks
 * history paging, sending, files, edits and recalls, message menus, backgrounds, typing, mentions
 * and the forward page. Setup brings up the server, API base URL, database, token and IM session
 * in that order. Teardown destroys each screen opened through open, disconnects, drains the looper
 * and only then releases the database. Assertions read both the message adapter, through texts,
 * and the server's own state and log, so a change must show on both sides. await polls the main
 * looper in 100 ms steps with short real sleeps between them.
 */
package com.jalnetra.michat.feature.session;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalnetra.michat.R;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.jalnetra.michat.feature.group.info.GroupInfoActivity;
import com.jalnetra.michat.feature.main.model.TokenStore;
import com.jalnetra.michat.feature.session.common.SessionActivity;
import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;
import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;
import com.jalnetra.michat.feature.session.group.GroupSessionActivity;
import com.jalnetra.michat.feature.session.p2p.P2PSessionActivity;
import com.jalnetra.michat.feature.share.msg.ShareMsgActivity;
import com.nortanex.db.DbManager;
import com.nortanex.httpclient.model.request.MsgOperReq;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.net.ApiConfig;
import app.net.BackgroundSelectDialog;
import app.net.FileChooser;
import app.net.HttpCallback2;
import app.net.NetApp;
import standin.ImServer;
import standin.MediaApi;
import standin.Messages;
import standin.StandInServer;
import start.Phone;

/** Ann's chats with Bob and with the group Tea Room, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatTest {
    /**
     * Only chat screens opened through open are tracked. Activities a test builds directly are not
     * destroyed by teardown and must be handled in that test.
     */
    private final List<ActivityController<? extends SessionActivity>> screens = new ArrayList<>();
    private ImClient im;

    @Before
    public void signIn() throws Exception {
        Phone.online(RuntimeEnvironment.getApplication());

        String base = StandInServer.start();
        ApiConfig.setBaseUrl(base);
        DbManager.init(RuntimeEnvironment.getApplication());
        String token = StandInServer.state().signIn(StandInServer.state().userByLogin("ann"));
        TokenStore.setToken(token);
        NetApp.setUserId(10001);
        // The token and base URL from above feed the IM connection, whose readiness gates every
        // test.
        im = Phone.connect(base, token);
        await(() -> im.isSessionReady());
    }

    @After
    public void signOut() {
        screens.forEach(screen -> screen.pause().stop().destroy());
        im.setConfig(null);
        im.disconnect();
        // the main thread takes the events still on their way (the event bus outlives the test)
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        DbManager.release();
        TokenStore.setToken(" ");
        StandInServer.stop();
    }

    @Test
    public void theChatLoadsItsHistoryAndPagesOlderMessages() {
        // Odd i goes from 10002's side to 10001, even i the other way, so m1 to m25 alternate
        // senders in order.
        for (int i = 1; i <= 25; i++) {
            ImServer.sendText(i % 2 == 0 ? "ann" : "bob", i % 2 == 0 ? "bob" : "ann", "m" + i);
        }
        SessionActivity chat = open(P2PSessionActivity.class, "uid", "10002");
        // The first page holds the newest 20: m6 to m25, since 25 - 20 + 1 = 6.
        await(() -> texts(chat).size() == 20);
        assertEquals("m6", texts(chat).get(0));
        assertEquals("m25", texts(chat).get(19));

        // the user scrolls up to the oldest shown
        RecyclerView list = chat.findViewById(R.id.messageListView);
        // Layout gives the list a real height so the scroll below has an effect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        // Scrolling far past the top reaches the oldest row and must load the remaining five, m1
        // to m5.
        list.scrollBy(0, -20000);
        await(() -> texts(chat).size() == 25);
        assertEquals("m1", texts(chat).get(0));
    }

    @Test
    public void textsGoBothWaysInAPrivateChatAndInTheGroup() {
        SessionActivity chat = open(P2PSessionActivity.class, "uid", "10002");
        send(chat, "Hi Bob");
        await(() -> texts(chat).contains("Hi Bob"));
        // get(0) is the earliest stored message, here the only one in the private chat.
        assertEquals("Hi Bob", StandInServer.state().chats.history(10001, 10002).get(0).content);
        ImServer.sendText("bob", "ann", "Hi Ann");
        await(() -> texts(chat).contains("Hi Ann"));

        SessionActivity group = open(GroupSessionActivity.class, "groupid", "20001");
        send(group, "Tea?");
        await(() -> texts(group).contains("Tea?"));
        assertEquals("Tea?", StandInServer.state().chats.groupHistory(20001).get(0).content);
        ImServer.sendGroupText("cat", 20001, "Yes please");
        await(() -> texts(group).contains("Yes please"));
    }

    @Test
    public void aPickedFileIsUploadedAndSentToTheChat() throws Exception {
        SessionActivity chat = open(P2PSessionActivity.class, "uid", "10002");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "tea list".getBytes());
        // Hands the file picker's result straight to the chat's first fragment, as if the chooser
        // had returned this file's URI.
        chat.getSupportFragmentManager().getFragments().get(0)
                .onActivityResult(FileChooser.REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        await(() -> texts(chat).contains("notes.txt"));
        // The stored content is JSON whose url keys the uploaded bytes in the server's file store.
        // Reading them back proves the upload happened, not just that a message was sent.
        String content = StandInServer.state().chats.history(10001, 10002).get(0).content;
        String url = new Gson().fromJson(content, JsonObject.class).get("url").getAsString();
        assertEquals("tea list", new String(StandInServer.state().files.get(url)));
    }

    @Test
    public void myMessageIsEditedAndRecalledButNotSomeoneElses() {
        ImServer.sendText("bob", "ann", "from Bob");
        SessionActivity chat = open(P2PSessionActivity.class, "uid", "10002");
        send(chat, "tea at 4");
        await(() -> texts(chat).contains("tea at 4"));
        // Index 1 is this client's message, because the friend's was stored first at index 0.
        long mine = StandInServer.state().chats.history(10001, 10002).get(1).mid;

        // The edit goes through the HTTP request directly, and the open chat must then show it
        // with no UI action.
        new com.nortanex.httpclient.model.request.MsgEditReq("10002", String.valueOf(mine), "tea at 5").post(ignore());
        await(() -> texts(chat).contains("tea at 5"));
        new MsgOperReq("10002", String.valueOf(mine), "9").post(ignore());
        // After operation 9 on this client's own message, the edited text must leave the list.
        await(() -> !texts(chat).contains("tea at 5"));

        long bobs = StandInServer.state().chats.history(10001, 10002).get(0).mid;
        AtomicReference<String> refused = new AtomicReference<>();
        // The same operation on the friend's message must fail: onError receives the server's
        // message, and the friend's text stays in the list.
        new MsgOperReq("10002", String.valueOf(bobs), "9").post(new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                refused.set("recalled");
            }

            @Override
            public void onError(String msg) {
                refused.set(msg);
            }
        });
        await(() -> refused.get() != null);
        assertEquals("只能撤回自己的消息", refused.get());
        assertTrue(texts(chat).contains("from Bob"));
    }

    @Test
    public void aStickerIsSavedToMyStickersFromItsMenu() {
        SessionActivity chat = open(P2PSessionActivity.class, "uid", "10002");
        // MediaApi.act runs a written action against the server state; here it puts one sticker
        // message from 10002 into the open chat.
        MediaApi.act(StandInServer.state(), "bob sends sticker to ann");
        await(() -> texts(chat).size() == 1);
        String url = new Gson().fromJson(StandInServer.state().chats.history(10001, 10002).get(0).content, JsonObject.class).get("url").getAsString();
        // The menu's collect entry sends the sticker's url to the collect endpoint; both the
        // logged 0 ok and the toast must follow.
        menuOfFirst(chat).findViewById(R.id.tv_collect).performClick();
        await(() -> StandInServer.log().stream().anyMatch(l -> l.startsWith("POST /mytio/emotion/collect.tio_x {url=" + url) && l.endsWith("-> 0 ok")));
        await(() -> RuntimeEnvironment.getApplication().getString(R.string.has_add_zidingyibiaoqing).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theMessageMenuClosesWithBack() {
        ImServer.sendText("bob", "ann", "tea?");
        SessionActivity chat = open(P2PSessionActivity.class, "uid", "10002");
        await(() -> texts(chat).size() == 1);
        Dialog menu = menuOfFirst(chat);
        // Back goes to the dialog itself, which must dismiss it.
        menu.onBackPressed();
        assertFalse(menu.isShowing());
    }

    @Test
    public void aReceivedTextIsReportedFromItsMenu() {
        ImServer.sendText("bob", "ann", "cheap tea, click here");
        SessionActivity chat = open(P2PSessionActivity.class, "uid", "10002");
        await(() -> texts(chat).size() == 1);
        View complaint = menuOfFirst(chat).findViewById(R.id.tv_complaint);
        // The report entry must be visible for a received text.
        assertEquals(View.VISIBLE, complaint.getVisibility());
        complaint.performClick();
        await(() -> StandInServer.state().complaints.size() == 1);
        long bobs = StandInServer.state().chats.history(10001, 10002).get(0).mid;
        // The filed complaint's mids holds the friend's message id as a string.
        assertEquals(String.valueOf(bobs), StandInServer.state().complaints.get(0).get("mids"));
        await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aResetGroupBackgroundLeavesTheOpenChat() {
        // The server keys backgrounds by user id, then g and the group id, so the chat opens with
        // one already set.
        StandInServer.state().chatBackgrounds.put("10001-g20001", "/res/bg/1.png");
        SessionActivity group = open(GroupSessionActivity.class, "groupid", "20001");
        ImageView background = group.findViewById(R.id.iv_background);
        await(() -> background.getDrawable() != null);
        // The dialog is built with the group id and 2 as given. Reset asks for confirmation in a
        // second dialog, accepted through its positive button, and the open chat must then drop
        // its background.
        new BackgroundSelectDialog(group, "20001", "2").findViewById(R.id.reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positiveBtn).performClick();
        await(() -> background.getDrawable() == null);
        assertFalse(StandInServer.state().chatBackgrounds.containsKey("10001-g20001"));
    }

    @Test
    public void aGroupBackgroundFromTheAlbumShowsInTheOpenChatOnceUploaded() {
        SessionActivity group = open(GroupSessionActivity.class, "groupid", "20001");
        ImageView background = group.findViewById(R.id.iv_background);
        // Built directly and not tracked, so teardown does not destroy this screen.
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent(group, GroupInfoActivity.class).putExtra("groupId", "20001")).setup().get();
        File picture = new File("start/steps/chat-photo.png");
        ArrayList<Photo> picked = new ArrayList<>(List.of(new Photo(picture.getPath(), Uri.fromFile(picture))));
        // Request code 1334 and the photo list under keyOfEasyPhotosResult go to the info screen's
        // first fragment, as if the album had returned the picked file.
        info.getSupportFragmentManager().getFragments().get(0)
                .onActivityResult(1334, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", picked));
        await(() -> background.getDrawable() != null);
        // The stored url ends in the picked file's name, and the chat opened earlier shows it
        // without being reopened.
        assertTrue(StandInServer.state().chatBackgrounds.get("10001-g20001").endsWith("chat-photo.png"));
    }

    @Test
    public void theTitleShowsTheFriendOnlineAndTyping() {
        SessionActivity chat = open(P2PSessionActivity.class, "uid", "10002");
        TextView title = chat.findViewById(R.id.tv_title);
        await(() -> "Bob".contentEquals(title.getText()));
        TextView online = chat.findViewById(R.id.tv_online);
        await(() -> "离线".contentEquals(online.getText()));
        // A typing event from 10002 to 10001 must make the tip view visible with the typing text.
        Messages.typing("bob", "ann");
        TextView tip = chat.findViewById(R.id.tv_tip);
        await(() -> tip.getVisibility() == View.VISIBLE && tip.getText().toString().contains("正在输入"));
    }

    @Test
    public void aMentionInTheGroupTellsTheMember() {
        SessionActivity group = open(GroupSessionActivity.class, "groupid", "20001");
        ((EditText) group.findViewById(R.id.et_input)).setText("@");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        chooser.clickOnItem(chooser.getItems()[0].toString().equals("Bob") ? 0 : 1);
        assertEquals("@Bob ", ((EditText) group.findViewById(R.id.et_input)).getText().toString());
        group.findViewById(R.id.tv_send).performClick();
        // The send must be logged with 606 and an at field of 10002.
        await(() -> StandInServer.log().stream().anyMatch(l -> l.contains("-> 606") && l.contains("\"at\":\"10002\"")));
    }

    @Test
    public void theForwardPageTitlesItsFriendsAndItsGroups() {
        ActivityController<ShareMsgActivity> page = Robolectric.buildActivity(ShareMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareMsgActivity.class).putExtra("chatlinkid", "10002").putExtra("mids", "1"));
        View root = page.setup().get().getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        // Each poll re-measures the whole window and collects only shown TextViews, so both
        // section titles must actually be visible.
        await(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1800);
            shown.clear();
            collectShown(root, shown);
            return shown.contains("好友") && shown.contains("群组");
        });
        // Built outside open, so it is destroyed here.
        page.pause().stop().destroy();
    }

    private SessionActivity open(Class<? extends SessionActivity> screen, String extra, String id) {
        ActivityController<? extends SessionActivity> controller = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, id));
        screens.add(controller);
        return controller.setup().get();
    }

    /** The long-press menu of the chat's first message. */
    private static Dialog menuOfFirst(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.messageListView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        // Long-pressing fl_content of row 0 opens the menu. idle runs what the press posted, and
        // the latest dialog is taken as that menu.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_content).performLongClick();
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_input)).setText(text);
        chat.findViewById(R.id.tv_send).performClick();
    }

    /** The texts of the messages the list holds (a file's name), oldest first. */
    private static List<String> texts(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.messageListView);
        List<String> texts = new ArrayList<>();
        for (TioMsg msg : ((MsgAdapter) list.getAdapter()).getData()) {
            // File messages contribute their filename, so a sent file can be matched by name like
            // a text.
            texts.add(msg.getContentObj() instanceof InnerMsgFile ? ((InnerMsgFile) msg.getContentObj()).filename : msg.getContent());
        }
        return texts;
    }

    private static void collectShown(View view, List<String> into) {
        // isShown needs the view and all its ancestors visible, so texts inside hidden groups are
        // skipped.
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShown(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * For requests whose outcome the test reads from the chat instead; only onSuccess is
     * overridden.
     */
    private static HttpCallback2<String> ignore() {
        return new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
            }
        };
    }

    /** Runs the main looper (in its own clock) until the condition holds, 10 s at most. */
    private static void await(BooleanSupplier condition) {
        // At most 500 rounds of 100 ms looper time plus a 25 ms real sleep each; the assert fails
        // the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void sleep() {
        try {
            // Real time for network and IM threads between looper steps; an interrupt is put back
            // on the thread.
            Thread.sleep(25);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
