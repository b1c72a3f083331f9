/*
 * Logs in as cat, sets three security answers on the account page, then resets cat's password
 * through the find-password-by-question page. The test first gives a wrong answer, which is
 * refused, then a right one. Results are read from toasts and finally from the user's record in
 * StandInServer's State.
 */
package com.lanrafen.account.feature.register.question;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jalnetra.michat.feature.account.safe.AccountSafeActivity;
import com.lanrafen.account.feature.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;
import start.Driver;
import start.StartApplication;

/** Three security questions set from the account page, then a password reset with one of them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
public class SecurityQuestionTest {
    /**
     * One Driver per test instance, on the target/screens/test directory.
     */
    private final Driver driver = new Driver(new File("target/screens/test"));

    @After
    public void stopServer() {
        // Runs after the test even on failure.
        StandInServer.stop();
    }

    /** Opens a page of the app (the tests start at the login page, after the splash). */
    private void open(Class<? extends Activity> page) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FLAG_ACTIVITY_NEW_TASK is required because the application context, not an activity,
        // starts the page.
        app.startActivity(new Intent(app, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        driver.run("wait 500");
    }

    @Test
    public void setsThreeQuestionsThenResetsThePasswordWithOneWrongAnswersRefused() throws Exception {
        open(LoginActivity.class);
        // Logging in first means the account page that follows acts for cat.
        driver.run("type et_account cat\ntype et_pwd cat123\nclick btn_login\nwait 1500");
        open(AccountSafeActivity.class);
        // Saves the three answers Mia, Paris and blue.
        driver.run("click rl_security_question\nwait 800\n"
                + "type security_question_one_et Mia\ntype security_question_two_et Paris\n"
                + "type security_question_three_et blue\nclick security_question_done\nwait 500");
        assertEquals("密保问题已保存", ShadowToast.getTextOfLatestToast());

        open(FindPwdByQuestionActivity.class);
        // The username is verified first; "Rome" matches none of the three answers.
        driver.run("type username_et cat\nclick btn_verify_username\nwait 500\n"
                + "type username_problem_cet Rome\nclick btn_verify_question\nwait 500");
        assertEquals("密保答案错误", ShadowToast.getTextOfLatestToast());

        // "mia" is accepted although "Mia" was saved, so the answer check ignores case.
        driver.run("type username_problem_cet mia\nclick btn_verify_question\nwait 500\n"
                + "type password_edit catnew1\ntype confirm_password_edit catnew1\nclick btn_update_pwd\nwait 500");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Users are keyed by uid; 10003 is cat, and pwd holds the new password exactly as typed.
        assertEquals("catnew1", StandInServer.state().users.get(10003).pwd);
    }
}
