/*
 * Drives the one-to-one chat screen with user 10002 through its media flows under Robolectric:
 * voice, video, camera, the album viewer, the CDN relay, emoji, compression, upload order and
 * calls. Every screen is opened through start, so its controller lands in screens; signIn runs
 * before each test and connects the IM client as user 10001, and signOut tears every screen down,
 * disconnects and stops StandInServer. Results are checked on two sides: the adapter's rows
 * (messages, item) and the server's state and request log. Uploads and downloads run off the main
 * thread, so the waits in await and idleRealTime both advance the main looper's clock and sleep in
 * real time.
 */
package com.jalnetra.michat.feature.session;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.main.model.TokenStore;
import com.jalnetra.michat.feature.player.VideoPlayerActivity;
import com.jalnetra.michat.feature.session.common.SessionActivity;
import com.jalnetra.michat.feature.session.common.action.model.CallAction;
import com.jalnetra.michat.feature.session.common.action.model.base.BaseAction;
import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;
import com.jalnetra.michat.feature.session.common.adapter.model.TioMsgType;
import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;
import com.jalnetra.michat.feature.session.p2p.P2PSessionActivity;
import com.jalnetra.michat.feature.share.msg.ShareMsgActivity;
import com.jalnetra.michat.feature.webrtc.CallActivity;
import com.jalnetra.michat.util.ImageShare;
import com.maning.imagebrowserlibrary.MNImageBrowserActivity;
import com.nortanex.db.DbManager;
import com.nortanex.httpclient.model.request.UploadVideoReq;
import com.nortanex.httpclient.utils.RelayModeManager;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.net.ApiConfig;
import app.net.ChatSettings;
import app.net.EmojiPackLoader;
import app.net.HttpCallback2;
import app.net.MessageUploader;
import app.net.NetApp;
import standin.MediaApi;
import standin.NetApi;
import standin.StandInServer;
import start.Microphone;
import start.Phone;

/** Ann's media in her chat with Bob, against the stand-in server (the phone's microphone and speaker: start.Microphone). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = Microphone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {
    /**
     * Controllers of every activity opened through start, so that signOut can pause, stop and
     * destroy each one; a test that ends a screen itself removes it from this list first.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in signIn and used by signOut and by the background test, which waits for its connection
     * to drop.
     */
    private ImClient im;
    /**
     * Registered on the IM client's event bus for each test and unregistered in signOut, so no
     * test leaves it attached to a client that is disconnected.
     */
    private final ImageShare share = new ImageShare(app);

    @Before
    public void signIn() throws Exception {
        // The server must run first: its base url feeds ApiConfig and Phone.connect below.
        String base = StandInServer.start();
        Phone.online(app);
        Microphone.plugIn(app);

        ApiConfig.setBaseUrl(base);
        ChatSettings.applyConfig(StandInServer.state().config);
        // The database is opened before the sign-in and connection, which may write to it, and
        // released only at the end of signOut.
        DbManager.init(app);
        String token = StandInServer.state().signIn(StandInServer.state().userByLogin("ann"));
        TokenStore.setToken(token);
        // 10001 is the signed-in user's id; the server's chat histories below are keyed by this id
        // and the peer's (10002, or 10003 for the second peer).
        NetApp.setUserId(10001);
        im = Phone.connect(base, token);
        // The chat screens assume a ready session, so no test starts until the client reports one
        // (up to the 10 s of await).
        await(() -> im.isSessionReady());
        // as TioApplication: "share" of the image browser
        im.getEventBus().register(share);
    }

    @After
    public void signOut() {
        // Screens go down before the client disconnects, in the order they were opened.
        screens.forEach(screen -> screen.pause().stop().destroy());
        im.getEventBus().unregister(share);
        im.setConfig(null);
        im.disconnect();
        // Twenty rounds give the main looper 2 s of its own clock and 0.5 s of real time, so work
        // posted by the disconnect can run before the database is released and the server stopped.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(25);
        }
        DbManager.release();
        TokenStore.setToken(" ");
        StandInServer.stop();
    }

    @Test
    public void aVoiceMessageIsRecordedAndSentAndAReceivedOneIsDownloadedAndPlayed() {
        SessionActivity chat = openChat();
        // The first click opens the recording layout and starts recording; the second click below
        // stops it and sends the clip.
        chat.findViewById(R.id.iv_voice).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.audio_layout).getVisibility());
        // Bob is told she is recording (typing action 2), and when it is sent, that she stopped
        await(() -> StandInServer.log().contains("POST /mytio/chat/typing.tio_x {chatlinkid=10002, action=2} -> 0 ok"));
        // Recording is timed in real time, and 1.3 s is enough for the check below that at least
        // one second was recorded.
        idleRealTime(1300);
        chat.findViewById(R.id.iv_voice).performClick();
        await(() -> messages(chat) == 1);
        assertTrue(StandInServer.log().contains("POST /mytio/chat/typing.tio_x {chatlinkid=10002, action=0} -> 0 ok"));
        // The first entry of the server's history between 10001 and 10002 is the voice message
        // just sent; its content is JSON holding seconds and the file url.
        JsonObject mine = new Gson().fromJson(StandInServer.state().chats.history(10001, 10002).get(0).content, JsonObject.class);
        assertTrue(mine.get("seconds").getAsInt() >= 1);
        // A recorded AMR file starts with the "#!AMR" header, so this proves the uploaded bytes
        // are the recording and not an empty or other file.
        assertTrue(new String(StandInServer.state().files.get(mine.get("url").getAsString())).startsWith("#!AMR"));

        MediaApi.act(StandInServer.state(), "bob sends voice 2 to ann");
        await(() -> messages(chat) == 2);
        View bobs = item(chat, 1);
        // A two-second voice message is labelled 2\" (seconds followed by a double quote).
        assertEquals("2\"", ((TextView) bobs.findViewById(R.id.tv_audio_seconds)).getText().toString());
        ImageView icon = bobs.findViewById(R.id.iv_audio);
        bobs.findViewById(R.id.fl_content).performClick();
        // The icon switches to the playing drawable only once the downloaded file starts playing.
        await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_audio_playing);
        // ... to its end (two seconds), and it stays in the cache
        await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_audio);
        // At least two files: the one recorded here and the one downloaded for the received
        // message, which AudioFileCache keeps under a name made from its url.
        assertTrue(new File(app.getCacheDir(), "audio").list().length >= 2);
    }

    @Test
    public void aVideoMessageOpensThePlayerOnItsUrl() throws Exception {
        SessionActivity chat = openChat();
        File clip = new File(app.getCacheDir(), "clip.mp4");
        // 1 KB of zeros is enough: the test checks only the upload and the player's url, never
        // that the clip decodes.
        Files.write(clip.toPath(), new byte[1024]);
        new UploadVideoReq("10002", clip.getPath()).post(ignore());
        await(() -> messages(chat) == 1);
        item(chat, 0).findViewById(R.id.fl_content).performClick();
        // The click does not start the player itself; Robolectric records the intent, and start
        // below opens the player from that intent.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        VideoPlayerActivity player = start(VideoPlayerActivity.class, intent);
        VideoView video = player.findViewById(R.id.video_player);
        // The player is given the server's upload url for the file, not the local path, which ends
        // in the same name but lies in the cache directory.
        assertTrue(shadowOf(video).getVideoURIString().startsWith(ApiConfig.getBaseUrl() + "/res/upload/"));
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/clip.mp4"));
    }

    @Test
    public void aPhotoAndAVideoFromTheCameraAreSentAndTheVideoShowsItsCoverFromTheServer() throws Exception {
        SessionActivity chat = openChat();
        File photo = new File(app.getCacheDir(), "IMG_1.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 96x64 PNG; the cover's type is checked as image/png below.
            Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File clip = new File(app.getCacheDir(), "VID_1.mp4");
        // A 1 KB clip, below the 2 MB size at which the compression test sends videos to the
        // transcoder.
        Files.write(clip.toPath(), new byte[1024]);
        // the camera screen's answer to the "+" panel's shoot action (request 1)
        chat.getSupportFragmentManager().getFragments().get(0).onActivityResult(1, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("VideoPhotosResult", new ArrayList<>(java.util.Arrays.asList(photo.getPath(), clip.getPath()))));
        // The photo and the video become two messages; their order in the adapter is not fixed.
        await(() -> messages(chat) == 2);
        List<TioMsg> sent = ((MsgAdapter) ((RecyclerView) chat.findViewById(R.id.messageListView)).getAdapter()).getData();
        // Finds which of the two rows is the video, so the checks hold in either order: e.g. if
        // row 0 is the image, video is 1 and 1 - video is 0.
        int video = sent.get(0).getMsgType() == TioMsgType.video ? 0 : 1;
        assertEquals(TioMsgType.image, sent.get(1 - video).getMsgType());
        String cover = ((InnerMsgVideo) sent.get(video).getContentObj()).coverurl;
        // The cover url the video message carries must point to a file the server holds and can
        // decode as PNG.
        assertEquals("image/png", decodeType(StandInServer.state().files.get(cover)));
        ImageView coverView = item(chat, video).findViewById(R.id.iv_cover);
        // The cover is loaded from the server, so the view's drawable is set some time after the
        // row is laid out.
        await(() -> coverView.getDrawable() != null);
    }

    @Test
    public void backFromTheCameraTheAppDropsItsConnectionWhenItGoesToTheBackground() {
        // the app's foreground tracking follows this test's Application (the IM client outlives tests)
        com.blankj.utilcode.util.Utils.getApp();
        SessionActivity chat = openChat();
        // The camera was left without a result (RESULT_CANCELED, no data), which must still be
        // handled.
        chat.getSupportFragmentManager().getFragments().get(0).onActivityResult(1, Activity.RESULT_CANCELED, null);
        // The screen is ended here and taken out of screens, so signOut does not destroy it a
        // second time; with no screen left the app is in the background.
        screens.remove(0).pause().stop().destroy();
        await(() -> !im.isConnected());
    }

    @Test
    public void anAlbumPictureOpensTheViewerWhereItIsSwipedForwardedSharedAndSaved() {
        SessionActivity chat = openChat();
        // One album message with two pictures arrives from 10002.
        MediaApi.act(StandInServer.state(), "bob sends album Tea photos to ann");
        await(() -> messages(chat) == 1);
        List<View> cells = new ArrayList<>();
        // Every TioImageView under ll_blocks is one picture cell of the album message.
        collect(item(chat, 0).findViewById(R.id.ll_blocks), com.nortanex.androidutils.widget.imageview.TioImageView.class, cells);
        assertEquals(2, cells.size());
        cells.get(0).performClick();
        // The click on a cell starts the viewer from the application's context, so the intent is
        // read from the application, not from the chat.
        MNImageBrowserActivity viewer = start(MNImageBrowserActivity.class, shadowOf(app).getNextStartedActivity());
        ViewPager pager = find(viewer.getWindow().getDecorView(), ViewPager.class);
        assertEquals(2, pager.getAdapter().getCount());
        // Paging to the second picture checks that the viewer holds the whole album and not just
        // the picture clicked; the looper is idled so the page is built before it is read.
        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        ImageView second = pager.getChildAt(1).findViewById(R.id.mn_browser_image);
        // The picture is loaded from the server, so its drawable becomes a bitmap only later.
        await(() -> second.getDrawable() instanceof BitmapDrawable);

        // send to a friend: the message goes to the forward page
        longPress(second, R.id.tv_send_friend);
        Intent forward = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareMsgActivity.class.getName(), forward.getComponent().getClassName());
        // share: the phone's share sheet gets the picture
        longPress(second, R.id.tv_qr_code);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The picture is shared as a JPEG stream, whatever the format the server sent.
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // save: into the gallery
        longPress(second, R.id.tv_save);
        // The save is confirmed by a toast once the picture is in the gallery, which happens off
        // the main thread.
        await(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPictureOnTheMediaCdnThatCannotBeReachedComesThroughTheRelay() throws Exception {
        // the API on an HTTPS entry (the relay's host), and the relay taken after a failure
        ApiConfig.setBaseUrl(NetApi.url("c"));
        // The config takes a map of keys to string values, here only the relay mode.
        RelayModeManager.applyConfig(Collections.singletonMap("media.relay.mode", "1"));
        SessionActivity chat = openChat();
        MediaApi.act(StandInServer.state(), "bob sends cdn-picture to ann");
        await(() -> messages(chat) == 1);
        ImageView picture = item(chat, 0).findViewById(R.id.iv_picture);
        // A bitmap drawable shows the picture arrived, whether by the CDN or by the relay.
        await(() -> picture.getDrawable() instanceof BitmapDrawable);
        // The request log proves the bytes came through the server's /ossimg/res/upload/ path,
        // which is the relay.
        assertTrue(StandInServer.log().stream().anyMatch(l -> l.contains("GET /ossimg/res/upload/") && l.contains("bytes")));
    }

    @Test
    public void emojiCodesAreDrawnFromThePackStickersAnimateAndAHeartFillsTheScreen() {
        SessionActivity chat = openChat();
        // One emoji code in brackets in plain text.
        send(chat, "Tea time [tea]");
        await(() -> messages(chat) == 1);
        TextView text = item(chat, 0).findViewById(R.id.tv_content);
        ImageSpan[] emoji = ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class);
        // The code is drawn as exactly one ImageSpan in the message text.
        assertEquals(1, emoji.length);
        // The span's picture comes from the emoji pack, fetched from the server's /res/emoji/ path
        // and kept in the loader's cache.
        await(() -> EmojiPackLoader.getInstance().getCached(ApiConfig.toFullUrl("/res/emoji/tea.png")) != null);

        MediaApi.act(StandInServer.state(), "bob sends sticker to ann");
        await(() -> messages(chat) == 2);
        LottieAnimationView sticker = item(chat, 1).findViewById(R.id.lav_emoji);
        // A sticker is a Lottie animation: both its composition must be loaded and its drawable
        // set before it can play.
        await(() -> sticker.getComposition() != null && sticker.getDrawable() instanceof LottieDrawable);

        // a heart: a layer of falling hearts over the chat, gone when they have fallen
        List<View> added = new ArrayList<>();
        List<View> removed = new ArrayList<>();
        ((ViewGroup) chat.getWindow().getDecorView()).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                removed.add(child);
            }
        });
        // A text that is only a red heart with its emoji variation selector triggers the falling
        // hearts.
        send(chat, "\u2764\uFE0F");
        // One layer is added, and the same layer (and no other) is removed once the hearts have
        // fallen.
        await(() -> added.size() == 1 && removed.equals(added));
    }

    @Test
    public void picturesAndVideosAreCompressedBeforeTheyAreSent() throws Exception {
        SessionActivity chat = openChat();
        // A 2000x3000 photo of random pixels, so it is both large in pixels and in bytes.
        File photo = noise("big.jpg", 2000, 3000);
        MessageUploader uploader = new MessageUploader(() -> chat);
        uploader.uploadAlbumImage(Collections.singletonList("10002"), photo.getPath(), false);
        await(() -> messages(chat) == 1);
        JsonObject sent = new Gson().fromJson(StandInServer.state().chats.history(10001, 10002).get(0).content, JsonObject.class);
        // The sent size is 2000x3000 scaled by 0.72, to 1440x2160, keeping the 2:3 ratio.
        assertEquals(1440, sent.get("width").getAsInt());
        assertEquals(2160, sent.get("height").getAsInt());
        byte[] stored = StandInServer.state().files.get(sent.get("url").getAsString());
        // The stored file is still a JPEG after compression.
        assertEquals("image/jpeg", decodeType(stored));

        // a video over 2 MB goes to the transcoder; where it cannot transcode, the original is sent
        File clip = new File(app.getCacheDir(), "long.mp4");
        // 3 MB of zeros: over the 2 MB limit, and not a video the transcoder can read.
        Files.write(clip.toPath(), new byte[3 * 1024 * 1024]);
        uploader.uploadVideo(Collections.singletonList("10002"), clip.getPath());
        await(() -> messages(chat) == 2);
        // The message names the original long.mp4, as the transcoder failed on it.
        assertTrue(StandInServer.state().chats.history(10001, 10002).get(1).content.contains("long.mp4"));
    }

    @Test
    public void aSecondFileForBobAndCatIsSentOnlyAfterTheFirstIsForwardedToCat() throws Exception {
        SessionActivity chat = openChat();
        MessageUploader uploader = new MessageUploader(() -> chat);
        File first = new File(app.getCacheDir(), "first.txt");
        File second = new File(app.getCacheDir(), "second.txt");
        Files.write(first.toPath(), "1".getBytes());
        Files.write(second.toPath(), "2".getBytes());
        // Both files go to 10002 and 10003, the second uploaded right after the first.
        uploader.uploadFile(Arrays.asList("10002", "10003"), first.getPath());
        uploader.uploadFile(Arrays.asList("10002", "10003"), second.getPath());
        // Polls up to 10 s (200 x 50 ms) until the first file reaches 10002, then gives 300 ms
        // more for its forward to 10003 to start.
        for (int i = 0; i < 200 && StandInServer.state().chats.history(10001, 10002).isEmpty(); i++) {
            sleep(50);
        }
        sleep(300);
        // the first file's answer is handed on; the forward to Cat is slow and its answer is not handed on yet
        NetApi.set("main", "slow 2500");
        shadowOf(getMainLooper()).idle();
        // The sleep outlasts the 2.5 s delay, so a second file sent without waiting for that
        // forward would have reached 10002 by now.
        sleep(3000);
        // Only the first file is in 10002's chat: the second waits for the first's forward to
        // 10003.
        assertEquals(1, StandInServer.state().chats.history(10001, 10002).size());
        NetApi.set("main", "up");
        // Once the server is fast again, both files reach 10003, the second last.
        await(() -> StandInServer.state().chats.history(10001, 10003).size() == 2);
        assertTrue(StandInServer.state().chats.history(10001, 10003).get(1).content.contains("second.txt"));
    }

    @Test
    public void picturesPickedTogetherButSentOneByOneArriveInThePickedOrder() throws Exception {
        SessionActivity chat = openChat();
        // The first picture is large (1500x1500 noise) and the second tiny, so if both went up at
        // once the second would finish first; the order checked below proves they go one by one.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(noise("first.jpg", 1500, 1500)));
        picked.addItem(new ClipData.Item(Uri.fromFile(noise("second.jpg", 10, 10))));
        Intent result = new Intent();
        result.setClipData(picked);
        // Request code 2 is the picture picker's; the two pictures come as the result's ClipData,
        // one item each.
        chat.getSupportFragmentManager().getFragments().get(0).onActivityResult(2, Activity.RESULT_OK, result);
        Dialog send = ShadowDialog.getLatestDialog();
        // The box in the send dialog is clicked before the send button.
        send.findViewById(R.id.cb_group).performClick();
        send.findViewById(R.id.tv_send).performClick();
        await(() -> messages(chat) == 2);
        // The server's history holds them in the order picked: first.jpg, then second.jpg.
        assertTrue(StandInServer.state().chats.history(10001, 10002).get(0).content.contains("first.jpg"));
        assertTrue(StandInServer.state().chats.history(10001, 10002).get(1).content.contains("second.jpg"));
    }

    @Test
    public void aCallRingsTheFriendUntilItIsHungUp() {
        SessionActivity chat = openChat();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer made from here is recorded, so the ring tone's player can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Only the CallAction among the chat's actions is clicked.
        for (BaseAction action : chat.getActions()) {
            if (action instanceof CallAction) {
                action.onClick();
            }
        }
        Intent intent = shadowOf(chat).getNextStartedActivity();
        CallActivity call = start(CallActivity.class, intent);
        TextView name = call.findViewById(R.id.tv_name);
        // The friend's name is filled in when the call screen has loaded it.
        await(() -> "Bob".contentEquals(name.getText()));
        assertEquals(app.getString(R.string.call_calling_voice), ((TextView) call.findViewById(R.id.tv_status)).getText().toString());
        // The first player created is the ring tone, playing while the call is placed.
        await(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        // back does not end the call; hanging up does
        call.onBackPressed();
        // Back leaves the call screen open.
        assertTrue(!call.isFinishing());
        call.findViewById(R.id.iv_hangup).performClick();
        assertTrue(call.isFinishing());
        assertEquals(app.getString(R.string.call_ended), ShadowToast.getTextOfLatestToast());
        // Hanging up releases the ring tone's player.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    // ---------------------------------------------------------------- helpers

    private SessionActivity openChat() {
        // The chat with user 10002; every test opens it this way.
        return start(P2PSessionActivity.class, new Intent(app, P2PSessionActivity.class).putExtra("uid", "10002"));
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        screens.add(controller);
        // setup creates, starts, resumes and shows the activity; the controller is kept in screens
        // for signOut.
        return controller.setup().get();
    }

    private static void send(Activity chat, String text) {
        ((TextView) chat.findViewById(R.id.et_input)).setText(text);
        chat.findViewById(R.id.tv_send).performClick();
    }

    private static int messages(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.messageListView);
        // The count of messages in the adapter, not of rows on screen.
        return ((MsgAdapter) list.getAdapter()).getData().size();
    }

    /** The row of the message at position, laid out as on a phone's screen. */
    private static View item(Activity chat, int position) {
        RecyclerView list = chat.findViewById(R.id.messageListView);
        // Lays the list out at 1080x1800 so its rows exist; findViewHolderForAdapterPosition
        // returns null for a row never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A long press on the viewer's picture, then the option of its menu. */
    private static void longPress(View picture, int option) {
        // The long press opens the option dialog; the looper is idled so it is shown before it is
        // read.
        picture.performLongClick();
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void collect(View view, Class<?> type, List<View> into) {
        // A match is not searched further, so views of that type nested in a match are not
        // collected.
        if (type.isInstance(view)) {
            into.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    private static <T extends View> T find(View root, Class<T> type) {
        List<View> found = new ArrayList<>();
        collect(root, type, found);
        // The first match, in depth-first order; a root with none throws
        // IndexOutOfBoundsException.
        return type.cast(found.get(0));
    }

    /** A JPEG photo of noise (so that it is large) in the cache. */
    private File noise(String name, int width, int height) throws Exception {
        int[] pixels = new int[width * height];
        // A fixed seed makes the same picture in every run.
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // Random colours in 0 to 0xFFFFFE with full alpha; noise does not compress well, so
            // the JPEG stays large.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        File photo = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Quality 95 keeps the file large, so the sender has something to compress.
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return photo;
    }

    private static String decodeType(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, which is enough for outMimeType; it stays null when the bytes
        // are not a picture.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        return options.outMimeType;
    }

    /**
     * A callback that ignores the answer, since the test checks the result in the chat and on the
     * server.
     */
    private static HttpCallback2<String> ignore() {
        return new HttpCallback2<String>() {
            @Override
            public void onSuccess(String data) {
            }
        };
    }

    /** Lets real time pass (the recording's seconds) while the main looper runs. */
    private static void idleRealTime(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Each round advances the looper's clock 50 ms and sleeps 50 ms, so looper time keeps
            // pace with real time, e.g. 1300 ms gives about 26 rounds.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(50);
        }
    }

    /** Runs the main looper (in its own clock) until the condition holds, 10 s at most. */
    private static void await(BooleanSupplier condition) {
        // At most 400 rounds of 100 ms looper time and 25 ms real sleep: 40 s of the looper's
        // clock and 10 s of sleep, plus the time the checks take.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(25);
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again, so the interrupt is not lost.
            Thread.currentThread().interrupt();
        }
    }
}
