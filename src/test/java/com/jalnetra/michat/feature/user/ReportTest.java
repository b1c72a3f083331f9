/*
 * Sends a complaint about uid 10002 with a screenshot and checks what the server stored. The test
 * writes a small image to a temp file and logs in as ann. It opens the reason picker directly,
 * chooses 其他, hands the file to Device.pick and attaches it through the image grid. It then types
 * the text, submits and waits for the success toast before reading the first complaint from State.
 */
package com.jalnetra.michat.feature.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.jalnetra.michat.feature.main.model.TokenStore;
import com.jalnetra.michat.feature.session.p2p.reports.ReportActivity;
import com.jalnetra.michat.feature.session.p2p.reports.ReportSelectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import standin.StandInServer;
import start.Device;
import start.Driver;
import start.StartApplication;

/** Reporting a user: the reason, what happened and a screenshot reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
public class ReportTest {
    /**
     * Base64 text that java.util.Base64 decodes into the bytes written to the temp file.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    private final Driver driver = new Driver(new File("target/screens/test"));

    /**
     * Runs even after a failure, so the next test starts signed out against a fresh server.
     */
    @After
    public void signOutAndStopServer() {
        TokenStore.setToken(" ");  // signed out: a blank token leaves none
        StandInServer.stop();
    }

    @Test
    public void aReportWithAScreenshotReachesTheServer() throws Exception {
        File screenshot = File.createTempFile("screenshot", ".png");
        Files.write(screenshot.toPath(), Base64.getDecoder().decode(PNG));
        driver.launch();
        driver.run("wait 1000\nclick tv_positiveBtn\ntype et_account ann\ntype et_pwd ann123\nclick btn_login\nwait 1500");
        // The picker is opened on top of whatever activity is in front after login; the "1"
        // reaches the server as msgtype, as the final assertion shows.
        ReportSelectActivity.start(driver.front(), "10002", "1");
        driver.run("wait 500\nclick \"其他\"\nwait 500");
        assertTrue(driver.front() instanceof ReportActivity);
        assertTrue(driver.shows("类型：其他"));

        // The file is given to Device.pick before the first grid cell is clicked; after the click
        // the counter reads (1/9).
        Device.pick(screenshot);
        GridView grid = (GridView) driver.find("grid_view");
        // The first child of the grid at position 0 is clicked with id 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        driver.run("wait 800");
        assertTrue(driver.shows("(1/9)"));
        driver.run("type text_edit spam every day\nclick btn_report");
        // the upload and the report take real time; the toast shows for 2 s of it
        driver.settleUntil(() -> driver.shows("投诉成功"), 10_000);
        // settleUntil can return without the toast when the 10 s run out, so the assertion checks
        // it again.
        assertTrue(driver.shows("投诉成功"));
        // The first stored complaint is read; this test sends no other.
        Map<String, String> report = StandInServer.state().complaints.get(0);
        assertEquals("10002 1 其他 spam every day", report.get("uid") + " " + report.get("msgtype") + " "
                + report.get("reporttype") + " " + report.get("content"));
        // imgs must be a one-element list holding a path under /res/upload/ with at least one
        // character after it; the value itself is the failure message.
        assertTrue(report.get("imgs"), report.get("imgs").matches("\\[\"/res/upload/.+\"]"));
    }
}
