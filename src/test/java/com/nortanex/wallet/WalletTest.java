package com.nortanex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.nortanex.wallet.feature.paperdetail.adapter.FooterInfo;
import com.nortanex.wallet.feature.paperdetail.adapter.ListAdapter;
import com.nortanex.wallet.feature.paperdetail.adapter.LuckyInfo;
import com.nortanex.wallet.feature.paperdetail.adapter.PaperDetailItem;
import com.nortanex.wallet.feature.paperdetail.adapter.SendInfo;
import com.nortanex.wallet.feature.recharge_result.RechargeResultActivity;
import com.nortanex.wallet.feature.trans_amount.TransAmountActivity;
import com.nortanex.wallet.feature.wallet.WalletActivity;
import com.nortanex.wallet.yanxun.activity.PayWebView;
import com.nortanex.wallet.yanxun.activity.ScanWithdrawAddActivityWx;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import standin.StandInServer;
import standin.WalletApi;
import start.Driver;
import start.Phone;
import start.StartApplication;

/** The wallet, as the start command runs it on the wallet seed (ann: 123.45, pay password 123456). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, qualifiers = Driver.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {
    /**
     * JUnit 4 makes a new instance for each test method, so every test gets its own Driver with an
     * empty page stack; shots go under target/screens/test.
     */
    private final Driver driver = new Driver(new File("target/screens/test"));

    /**
     * Runs once before any test of the class, so every launch in this class sees this seed path.
     */
    @BeforeClass
    public static void walletSeed() {
        System.setProperty("seed", "stubs/server/seed-wallet.json");
    }

    /**
     * Runs once after the whole class, so later test classes do not inherit the wallet seed.
     */
    @AfterClass
    public static void defaultSeed() {
        System.clearProperty("seed");
    }

    /**
     * Runs before each test, ahead of the launch in that test.
     */
    @Before
    public void forgetEarlierApp() throws Exception {
        Phone.forgetEarlierApp();
    }

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * Dismisses the first dialog, logs in, opens the Me tab and then the wallet. Driver.run also
     * settles 300 ms after every line, on top of the explicit waits.
     */
    private void walletOfAnn() throws Exception {
        driver.launch();
        driver.run("wait 1000\nclick tv_positiveBtn\ntype et_account ann\ntype et_pwd ann123\nclick btn_login\nwait 1500"
                + "\nclick \"我\"\nwait 1000\nclick \"钱包\"\nwait 1000");
    }

    /**
     * Reads account 10001's balance in cents straight from the server's state, not from the
     * screen.
     */
    private long annBalance() {
        return WalletApi.balance(StandInServer.state(), 10001);
    }

    @Test
    public void theWalletOpensFromTheMeTabWithTheBalanceFromTheServer() throws Exception {
        walletOfAnn();
        assertTrue(driver.front() instanceof WalletActivity);
        assertTrue(driver.shows("123.45"));
    }

    /**
     * A WeChat recharge fails because WeChat is missing, and an Alipay recharge of 20 first stays
     * pending. Both orders still show up in the bill with the server's status.
     */
    @Test
    public void aRechargeIsAnOrderOnTheServerAndTheResultPageShowsWhatTheServerSays() throws Exception {
        walletOfAnn();
        driver.run("click tv_recharge\nclick \"50.00元\"\nclick rb_wx\nclick btn_charge\nwait 1500");
        assertTrue(driver.front() instanceof PayWebView);
        assertTrue(driver.shows("未检测到微信，无法完成支付：订单未支付。"));
        driver.run("back\nwait 1000");
        // The toast appears only after leaving the pay page, so it is read after the back step.
        assertEquals("支付失败：微信支付不可用", ShadowToast.getTextOfLatestToast());
        driver.run("type select_money_tv 20\nclick rb_zfb\nclick btn_charge\nwait 1500");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        driver.run("back\nwait 500\nclick tv_bill\nwait 1000\nclick \"充值-微信\"\nwait 1000");
        assertTrue(driver.shows("充值失败") && driver.shows("微信支付不可用"));
        driver.run("click btn_done\nwait 300\nclick \"充值-支付宝\"\nwait 1000");
        assertTrue(driver.shows("充值处理中") && driver.shows("20.00"));
        // Still the seed balance: a pending order adds nothing.
        assertEquals(12345, annBalance());
        // only the test's own call pays it
        WalletApi.markPaid(StandInServer.state(), WalletApi.lastRecharge(StandInServer.state(), 10001));
        driver.run("click btn_done\nwait 300\nclick \"充值-支付宝\"\nwait 1000");
        assertTrue(driver.shows("充值成功"));
        // 12345 + 2000 cents for the 20.00 order = 14345.
        assertEquals(14345, annBalance());
    }

    /**
     * Simulates process death: the result page's state is saved and a fresh RechargeResultActivity
     * is built from the same intent and bundle.
     */
    @Test
    public void aRechargeResultRestoredAfterTheAppWasKilledShowsTheServersAnswerAgain() throws Exception {
        walletOfAnn();
        driver.run("click tv_recharge\nclick \"50.00元\"\nclick rb_wx\nclick btn_charge\nwait 1500\nback\nwait 1000"
                + "\nback\nwait 500\nclick tv_bill\nwait 1000\nclick \"充值-微信\"\nwait 1000");
        Activity shown = driver.front();
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(shown, saved);
        // The rebuilt activity is not on the driver's stack, so its own decor view is dumped
        // instead of calling driver.shows.
        Activity restored = Robolectric.buildActivity(RechargeResultActivity.class, shown.getIntent()).setup(saved).get();
        // Gives the restored page time to ask the server again.
        driver.settle(1500);
        assertTrue(driver.dump(restored.getWindow().getDecorView()).contains("微信支付不可用"));
    }

    /**
     * Checks the pay password first, then the balance. A 500 withdrawal is refused because 500 is
     * above 123.45, and the balance stays unchanged.
     */
    @Test
    public void aWithdrawalNeedsTheRightPayPasswordAndABalanceThatCoversIt() throws Exception {
        walletOfAnn();
        driver.run("click tv_withdraw\nwait 500\nclick ll_select\nwait 1000\nclick tv_zfb\nclick \"Ann Lee\"\nwait 500"
                + "\ntype tixianmoney 100\nclick sure_withdraw_btn\ntype et_pay_pwd 111111\nwait 1000");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        driver.run("type tixianmoney 500\nclick sure_withdraw_btn\ntype et_pay_pwd 123456\nwait 1000");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(12345, annBalance());
        driver.run("type tixianmoney 100\nclick sure_withdraw_btn\ntype et_pay_pwd 123456\nwait 1500");
        // 12345 − 10000 cents for 100 = 2345, which the wallet page shows as 23.45.
        assertEquals(2345, annBalance());
        assertTrue(driver.front() instanceof WalletActivity);
        assertTrue(driver.shows("23.45"));
    }

    @Test
    public void lessThanOneYuanIsRefusedBeforeThePayPasswordIsAsked() throws Exception {
        walletOfAnn();
        driver.run("click tv_withdraw\nwait 500\nclick ll_select\nwait 1000\nclick tv_zfb\nclick \"Ann Lee\"\nwait 500"
                + "\ntype tixianmoney 0.5\nclick sure_withdraw_btn");
        assertEquals("提现金额不能少于1元", ShadowToast.getTextOfLatestToast());
        // The password prompt never opened, and no withdraw request reached the server log.
        assertTrue(!driver.shows("请输入支付密码"));
        assertTrue(StandInServer.log().stream().noneMatch(line -> line.contains("/mytio/wallet/withdraw.tio_x")));
    }

    /**
     * A lone "." counts as no amount at all; 2.10 must turn into exactly 210 cents.
     */
    @Test
    public void aDotAloneAsksForAnAmountAndAWithdrawalOfTwoYuanTenTakesExactlyThat() throws Exception {
        walletOfAnn();
        driver.run("click tv_withdraw\nwait 500\nclick ll_select\nwait 1000\nclick tv_zfb\nclick \"Ann Lee\"\nwait 500"
                + "\ntype tixianmoney .\nclick sure_withdraw_btn");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        driver.run("type tixianmoney 2.10\nclick sure_withdraw_btn\ntype et_pay_pwd 123456");
        // Polls until the balance moves, for 3 s at most, instead of waiting a fixed time.
        driver.settleUntil(() -> annBalance() != 12345, 3000);
        // 12345 − 210 = 12135.
        assertEquals(12135, annBalance());
    }

    /**
     * The server step just before the submit makes the receive-code upload request fail.
     */
    @Test
    public void aWeChatCodeWhoseUploadFailsIsNotReportedAsUploadedAndItsPageStays() throws Exception {
        walletOfAnn();
        driver.run("click tv_accounts\nwait 1000\nclick tv_wx\nclick \"添加微信收款码\"\nwait 500\npick start/steps/chat-photo.png"
                + "\nclick add_icon\nclick sex2\nwait 2000\nserver entry main drop 1 /mytio/wallet/updateReceiveCode.tio_x"
                + "\nclick sure_band_btn");
        // Stops on either outcome, the failure toast or leaving the page, so the two asserts below
        // tell which one happened.
        driver.settleUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast())
                || !(driver.front() instanceof ScanWithdrawAddActivityWx), 3000);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.front() instanceof ScanWithdrawAddActivityWx);
    }

    /**
     * Adds a USDT address, renames an Alipay account, deletes the address, then uploads a WeChat
     * receive code. Each change must reach the server.
     */
    @Test
    public void receivingAccountsAreAddedChangedAndDeletedOnTheServer() throws Exception {
        walletOfAnn();
        driver.run("click tv_accounts\nwait 1000\nclick tv_usdt\nclick \"添加USDT地址\"\nwait 500"
                + "\ntype alipay_account_et TXyz1234567890\nclick sure_band_btn\nwait 1000");
        assertTrue(driver.shows("TXyz1234567890"));
        driver.run("click \"编辑\"\nclick tv_zfb\nclick \"Ann Lee\"\nwait 500\ntype alipay_name_et Ann Li\nclick sure_update_btn\nwait 1000");
        assertTrue(driver.shows("Ann Li"));
        driver.run("click tv_usdt\nclick \"TXyz1234567890\"\nwait 500\nclick sure_delete_btn\nwait 1000");
        assertTrue(driver.shows("还没有这类收款账户"));
        driver.run("click \"取消\"\nclick tv_wx\nclick \"添加微信收款码\"\nwait 500\npick start/steps/chat-photo.png"
                + "\nclick add_icon\nclick sex2\nwait 2000\nclick sure_band_btn\nwait 1500");
        // Uses the first logged updateReceiveCode request, or an empty string when there is none,
        // so a failed assert prints what was logged.
        String accounts = StandInServer.log().stream().filter(line -> line.contains("updateReceiveCode")).findFirst().orElse("");
        assertTrue(accounts, accounts.contains("uploadFile=/res/upload/") && accounts.endsWith("0 ok"));
        assertTrue(driver.shows("微信"));
    }

    /**
     * Submitting with no voucher image is refused by a toast. An 88.00 voucher then appears as a
     * pending record and leaves the balance unchanged.
     */
    @Test
    public void aPaymentVoucherIsUploadedAndWaitsForReviewInTheRecords() throws Exception {
        walletOfAnn();
        driver.run("click tv_voucher\nwait 500\nclick sure_band_btn");
        assertEquals("请上传支付凭证", ShadowToast.getTextOfLatestToast());
        driver.run("type et_money 88\nclick tv_2\npick start/steps/chat-photo.png\nclick add_icon2\nclick sex2\nwait 2000"
                + "\nclick sure_band_btn\nwait 1500");
        assertTrue(driver.shows("充值-凭证") && driver.shows("88.00") && driver.shows("处理中"));
        assertEquals(12345, annBalance());
    }

    /**
     * Logs in without opening the wallet and reaches the transfer page from the chat's add-action
     * menu. A wrong pay password keeps the transfer page open.
     */
    @Test
    public void aTransferFromTheChatWithBobMovesTheMoneyToHisWallet() throws Exception {
        driver.launch();
        driver.run("wait 1000\nclick tv_positiveBtn\ntype et_account ann\ntype et_pwd ann123\nclick btn_login\nwait 1500"
                + "\nclick \"通讯录\"\nwait 800\nlongclick \"Bob\"\nclick tv_sendMsg\nwait 1500\nclick iv_add_action\nwait 300"
                + "\nclick \"转账\"\nwait 1000\ntype et_amount 10\nclick btn_trans\ntype et_pay_pwd 654321\nwait 1000");
        assertTrue(driver.front() instanceof TransAmountActivity);
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        driver.run("click btn_trans\ntype et_pay_pwd 123456\nwait 1500");
        assertEquals("转账成功", ShadowToast.getTextOfLatestToast());
        // 12345 − 1000 cents for 10 = 11345.
        assertEquals(11345, annBalance());
        // The payee's 6000 is the 5000 he starts with plus 1000, the same start value the next
        // test relies on.
        assertEquals(6000, WalletApi.balance(StandInServer.state(), 10002));
        // ... and the transfer is a message in the chat (type 16), hers and Bob's
        driver.run("back\nwait 1000");
        assertTrue(driver.shows("[转账]"));
        // The transfer reaches the sender's chat as message type 16, and the payee's history with
        // 10001 holds it as its first entry.
        assertTrue(StandInServer.log().stream().anyMatch(l -> l.contains("im 10001 <- 603") && l.contains("\"ct\":16")));
        assertEquals(16, StandInServer.state().chats.history(10002, 10001).get(0).ct);
    }

    @Test
    public void theTransferOfOneYuanFiveMovesExactlyThatToBob() throws Exception {
        driver.launch();
        driver.run("wait 1000\nclick tv_positiveBtn\ntype et_account ann\ntype et_pwd ann123\nclick btn_login\nwait 1500"
                + "\nclick \"通讯录\"\nwait 800\nlongclick \"Bob\"\nclick tv_sendMsg\nwait 1500\nclick iv_add_action\nwait 300"
                + "\nclick \"转账\"\nwait 1000\ntype et_amount 1.05\nclick btn_trans\ntype et_pay_pwd 123456");
        driver.settleUntil(() -> annBalance() != 12345, 3000);
        // 1.05 is 105 cents: 12345 − 105 = 12240 for the sender, and 5000 + 105 = 5105 for the
        // payee.
        assertEquals(12240, annBalance());
        assertEquals(5105, WalletApi.balance(StandInServer.state(), 10002));
    }

    /**
     * Editing only the address must still send the network name USDT-TRC20 along with the new
     * remark, and the server must answer 0 ok.
     */
    @Test
    public void aUsdtAddressIsEditedAndKeepsItsNetwork() throws Exception {
        walletOfAnn();
        driver.run("click tv_accounts\nwait 1000\nclick tv_usdt\nclick \"添加USDT地址\"\nwait 500\ntype alipay_account_et TXyz1234567890"
                + "\nclick sure_band_btn\nwait 1000\nclick \"编辑\"\nclick \"TXyz1234567890\"\nwait 500"
                + "\ntype alipay_account_et TXnew987654321\nclick sure_update_btn\nwait 1000");
        assertTrue(StandInServer.log().stream().anyMatch(l -> l.startsWith("POST /mytio/wallet/updateAccount.tio_x")
                && l.contains("name=USDT-TRC20") && l.contains("remark=TXnew987654321") && l.endsWith("-> 0 ok")));
    }

    @Test
    public void theRedPacketDetailsShowEachClaimWithTheBestLuckMarked() {
        // A plain Activity is enough to host the adapter; no driver, login or server is needed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Row order is the send summary, two claim rows and the footer; only the first claim's
        // LuckyInfo has the true flag.
        list.setAdapter(new ListAdapter(Arrays.asList(
                new PaperDetailItem(new SendInfo("2个红包共10.00元，已领完")),
                new PaperDetailItem(new LuckyInfo("/res/avatar/bob.png", "Bob", "6.50元", "12:01", true)),
                new PaperDetailItem(new LuckyInfo("/res/avatar/cat.png", "Cat", "3.50元", "12:02", false)),
                new PaperDetailItem(new FooterInfo("未领取的红包将于24小时后退回")))));
        activity.setContentView(list);
        // A RecyclerView creates no child rows until it is measured and laid out. 1080×1920 is
        // tall enough to hold all four rows at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(4, list.getChildCount());
        assertEquals("2个红包共10.00元，已领完", ((TextView) list.getChildAt(0).findViewById(R.id.tv_info)).getText().toString());
        assertEquals("6.50元", ((TextView) list.getChildAt(1).findViewById(R.id.tv_moneyInfo)).getText().toString());
        // The flagged claim shows the best-luck mark, while the other claim's mark is GONE.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_bestLucky).getVisibility());
        assertEquals("Cat", ((TextView) list.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_bestLucky).getVisibility());
        assertEquals("未领取的红包将于24小时后退回", ((TextView) list.getChildAt(3).findViewById(R.id.tv_info)).getText().toString());
    }
}
