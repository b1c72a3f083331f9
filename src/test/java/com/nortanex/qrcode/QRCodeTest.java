/*
 * Runs the app under StartApplication with Driver scripts, signed in as Bob, and checks the QR
 * scanner end to end. A script is a newline-separated list of steps that Driver runs against the
 * front activity. A shot saves a screen under target/screens/test, and a later pick feeds that
 * file back to the scanner as a picture. The tests check which activity ends up in front, its
 * intent extras and the latest toast. Native graphics mode renders real pixels, which the decoder
 * has to read back from the shots.
 */
package com.nortanex.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalnetra.michat.feature.session.group.GroupSessionActivity;
import com.jalnetra.michat.feature.user.detail.UserDetailActivity;
import com.nortanex.qrcode.feature.qrcode_decoder.QRCodeDecoderActivity;
import com.nortanex.qrcode.feature.qrcode_group.GroupQRCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandInServer;
import start.Driver;
import start.Phone;
import start.StartApplication;

/** My code and a group's code, shot and read back by the scanner, as the start command runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest {
    /**
     * Shot steps write here, and pick steps and Files.copy read the same files back.
     */
    private final Driver driver = new Driver(new File("target/screens/test"));

    @Before
    public void signInAsBob() throws Exception {
        // Clears earlier app state so every test starts at the sign-in flow the script expects.
        Phone.forgetEarlierApp();
        driver.launch();
        // Accepts the opening dialog, signs in as bob, and opens the 我 tab, where the code and
        // scan buttons are.
        driver.run("wait 1000\nclick tv_positiveBtn\ntype et_account bob\ntype et_pwd bob123\nclick btn_login\nwait 1500"
                + "\nclick \"我\"\nwait 1000");
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void myCodeTakenWithTheCameraOpensMyProfile() throws Exception {
        // Shoots Bob's own code, then picks that shot and chooses the camera, so the scanner reads
        // it as a camera photo.
        driver.run("click llMyQrCode\nwait 1000\nshot qr-bob\nback\nclick ivScan\npick target/screens/test/qr-bob.png"
                + "\nclick tv_camera\nwait 1000");
        assertTrue(driver.front() instanceof UserDetailActivity);
        // 10002 is Bob's user id on the server.
        assertEquals("10002", driver.front().getIntent().getStringExtra("userId"));
    }

    @Test
    public void myCodeIsStillReadWhenTheScannerIsRecreatedWhileTheCameraIsOpen() throws Exception {
        driver.run("click llMyQrCode\nwait 1000\nshot qr-bob\nback\nclick ivScan\nclick tv_camera");
        // The camera intent is taken before recreate, because its output Uri is needed afterwards.
        Intent camera = shadowOf(driver.front()).peekNextStartedActivityForResult().intent;
        // Recreated while the camera is open; the result must still reach the new instance.
        driver.front().recreate();
        driver.settle(300);
        // Writes the saved code into the Uri that the camera intent named, as a camera app would.
        try (OutputStream out = driver.front().getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(Paths.get("target/screens/test/qr-bob.png"), out);
        }
        shadowOf(driver.front()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Decoding may finish later, so this waits up to 3000 ms for the profile to open.
        driver.settleUntil(() -> driver.front() instanceof UserDetailActivity, 3000);
        assertTrue(driver.front() instanceof UserDetailActivity);
        assertEquals("10002", driver.front().getIntent().getStringExtra("userId"));
    }

    @Test
    public void aGroupsCodeFromTheAlbumOpensItsChatForAMemberElseTheRefusal() throws Exception {
        // Opens group 20001's code page directly from the current screen.
        GroupQRCodeActivity.start(driver.front(), "20001");
        driver.run("wait 1000\nexpect \"Tea Room\"\nshot qr-tea-room\nback\nclick ivScan\npick target/screens/test/qr-tea-room.png"
                + "\nclick tv_album\nwait 1000");
        assertTrue(driver.front() instanceof GroupSessionActivity);
        assertEquals("20001", driver.front().getIntent().getStringExtra("groupid"));
        // Removes Bob from the group on the server, so the same code now gets the refusal.
        StandInServer.state().groups.get(20001).members.remove(Integer.valueOf(10002));
        driver.run("back\nwait 500\nclick ivScan\npick target/screens/test/qr-tea-room.png\nclick tv_album\nwait 1000");
        assertEquals("你不在该群里", ShadowToast.getTextOfLatestToast());
        // On refusal the scanner stays in front.
        assertTrue(driver.front() instanceof QRCodeDecoderActivity);
    }

    @Test
    public void aPictureWithoutACodeGetsTheMessage() throws Exception {
        // A picture with no code in it; the scanner is expected to show the toast and stay open.
        driver.run("click ivScan\npick start/steps/chat-photo.png\nclick tv_album\nwait 300");
        assertEquals("图片中没有可识别的二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.front() instanceof QRCodeDecoderActivity);
    }
}
