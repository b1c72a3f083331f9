package standin;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The users' wallets: balance (in cents), pay password, receiving accounts of withdrawals and the
 * records (recharges R…, withdrawals W…). A recharge is made as an order of a payment host; the
 * hosts are not here: the WeChat pay page (/mytio/config/payWeb) answers that it cannot take the
 * payment and the order fails, an Alipay order and an uploaded payment voucher stay pending. Only
 * a test's own call ({@link #markPaid}) makes a pending recharge paid and adds it to the balance.
 * A withdrawal or a transfer to another user needs the pay password and a balance that covers
 * it; a withdrawal is taken off the balance and stays pending; a transfer shows in the chat of
 * both sides.
 */
public final class WalletApi {
    private static final String STATUS_PATH = "/mytio/wallet/rechargeOrderStatus.tio_x";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** A user's wallet, as the seed gives it (uid, balance, payPwd, accounts). */
    static final class Wallet {
        int uid;
        long balance;
        String payPwd;
        List<Account> accounts = new ArrayList<>();
        final transient List<Record> records = new ArrayList<>();
    }

    /** A receiving account: type 1 WeChat (remark: the receiving code picture), 2 Alipay, 3 bank card, 4 USDT (remark: address). */
    static final class Account {
        int id;
        int type;
        String name;
        String account;
        String bankName;
        String subBankName;
        String remark;
    }

    /** A record: type 1 recharge (channel wxpay, alipay or voucher), 2 withdrawal; status PROCESS, SUCCESS or FAIL. */
    static final class Record {
        String serialNumber;
        int type;
        String title;
        long amount;
        String status = "PROCESS";
        String failReason;
        String channel;
        String time = LocalDateTime.now().format(TIME);
    }

    private WalletApi() {
    }

    static void register(Map<String, StandInServer.Route> routes) {
        routes.put("/mytio/wallet/info.tio_x", WalletApi::info);
        routes.put("/mytio/wallet/rechargeApp.tio_x", WalletApi::recharge);
        routes.put("/mytio/config/payWeb.tio_x", WalletApi::payWeb);
        routes.put("/mytio/wallet/rechargeQuery.tio_x", WalletApi::rechargeQuery);
        routes.put("/mytio/wallet/addVoucher.tio_x", WalletApi::addVoucher);
        routes.put("/mytio/wallet/bill.tio_x", WalletApi::bill);
        routes.put("/mytio/wallet/withdraw.tio_x", WalletApi::withdraw);
        routes.put("/mytio/wallet/transfer.tio_x", WalletApi::transfer);
        routes.put("/mytio/wallet/accounts.tio_x", WalletApi::accounts);
        routes.put("/mytio/wallet/addAccount.tio_x", WalletApi::addAccount);
        routes.put("/mytio/wallet/updateAccount.tio_x", WalletApi::updateAccount);
        routes.put("/mytio/wallet/deleteAccount.tio_x", WalletApi::deleteAccount);
        routes.put("/mytio/wallet/updateReceiveCode.tio_x", WalletApi::updateReceiveCode);
        routes.put("/mytio/wallet/updateWxAccount.tio_x", WalletApi::updateWxAccount);
        // the state of a web shop's order (BrowserApi) or of a recharge, by its number
        StandInServer.Route shopOrders = routes.get(STATUS_PATH);
        routes.put(STATUS_PATH, call -> {
            Record record = record(wallet(call), call.param("orderNo"));
            if (record == null) {
                return shopOrders.handle(call);
            }
            return "SUCCESS".equals(record.status) ? "充值成功"
                    : "FAIL".equals(record.status) ? "支付失败：" + record.failReason : "订单未支付";
        });
    }

    /** The seed's wallets; their accounts get ids. */
    static void load(State state, List<Wallet> wallets) {
        for (Wallet wallet : wallets) {
            for (Account account : wallet.accounts) {
                account.id = state.walletAccountIds.incrementAndGet();
            }
            state.wallets.put(wallet.uid, wallet);
        }
    }

    /**
     * A test's own call, as a payment host's notice would be: the pending recharge is paid and its
     * amount added to the balance.
     */
    public static void markPaid(State state, String serialNumber) {
        for (Wallet wallet : state.wallets.values()) {
            synchronized (wallet) {
                Record record = record(wallet, serialNumber);
                if (record != null && record.type == 1 && "PROCESS".equals(record.status)) {
                    record.status = "SUCCESS";
                    wallet.balance += record.amount;
                    StandInServer.log("recharge " + serialNumber + " paid");
                    return;
                }
            }
        }
        throw new IllegalStateException("no pending recharge " + serialNumber);
    }

    /** A user's balance in cents (for tests). */
    public static long balance(State state, int uid) {
        Wallet wallet = state.wallets.get(uid);
        return wallet == null ? 0 : wallet.balance;
    }

    /** The serial number of the user's newest recharge (for tests). */
    public static String lastRecharge(State state, int uid) {
        Wallet wallet = state.wallets.get(uid);
        synchronized (wallet) {
            for (int i = wallet.records.size() - 1; i >= 0; i--) {
                if (wallet.records.get(i).type == 1) {
                    return wallet.records.get(i).serialNumber;
                }
            }
        }
        return null;
    }

    private static Wallet wallet(StandInServer.Call call) throws StandInServer.ApiError {
        State.User user = call.user();
        return call.state.wallets.computeIfAbsent(user.id, uid -> {
            Wallet wallet = new Wallet();
            wallet.uid = uid;
            return wallet;
        });
    }

    private static Record record(Wallet wallet, String serialNumber) {
        synchronized (wallet) {
            for (Record record : wallet.records) {
                if (record.serialNumber.equals(serialNumber)) {
                    return record;
                }
            }
        }
        return null;
    }

    private static Account account(Wallet wallet, String id) throws StandInServer.ApiError {
        for (Account account : wallet.accounts) {
            if (String.valueOf(account.id).equals(id)) {
                return account;
            }
        }
        throw new StandInServer.ApiError(1, "收款账户不存在");
    }

    /** Yuan as entered ("50", "12.5") in cents; 0 when it is no amount. */
    private static long cents(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static Record newRecord(State state, Wallet wallet, int type, String title, long amount, String channel) {
        Record record = new Record();
        record.serialNumber = (type == 1 ? "R" : "W") + state.walletRecordIds.incrementAndGet();
        record.type = type;
        record.title = title;
        record.amount = amount;
        record.channel = channel;
        wallet.records.add(record);
        return record;
    }

    private static Object info(StandInServer.Call call) throws StandInServer.ApiError {
        Wallet wallet = wallet(call);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("balance", wallet.balance);
        return data;
    }

    /** A recharge order: WeChat pays on the host's page, Alipay in its app (payInfo). */
    private static Object recharge(StandInServer.Call call) throws StandInServer.ApiError {
        Wallet wallet = wallet(call);
        String type = call.param("type");
        long amount = cents(String.valueOf(call.param("amount")));
        if (amount <= 0) {
            throw new StandInServer.ApiError(1, "金额不正确");
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new StandInServer.ApiError(1, "暂不支持该支付方式");
        }
        boolean wechat = "1".equals(type);
        Record record;
        synchronized (wallet) {
            record = newRecord(call.state, wallet, 1, wechat ? "充值-微信" : "充值-支付宝", amount, wechat ? "wxpay" : "alipay");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("payType", wechat ? 1 : 2);
        data.put("payChannel", record.channel);
        data.put("orderId", record.serialNumber);
        data.put("openType", wechat ? 1 : 0);
        data.put("payUrl", wechat ? "/mytio/config/payWeb.tio_x?orderNo=" + record.serialNumber : "");
        data.put("payInfo", wechat ? "" : "out_trade_no=" + record.serialNumber + "&total_amount=" + yuan(amount) + "&subject=" + record.title);
        data.put("resultUrl", "");
        return data;
    }

    /** The WeChat pay host's page: WeChat is not here, so the order cannot be paid and fails. */
    private static Object payWeb(StandInServer.Call call) {
        String orderNo = String.valueOf(call.param("orderNo"));
        for (Wallet wallet : call.state.wallets.values()) {
            synchronized (wallet) {
                Record record = record(wallet, orderNo);
                if (record != null && "wxpay".equals(record.channel)) {
                    if ("PROCESS".equals(record.status)) {
                        record.status = "FAIL";
                        record.failReason = "微信支付不可用";
                    }
                    return new StandInServer.Page("<html><head><meta charset=\"utf-8\"><title>微信支付</title></head><body>"
                            + "<h1>微信支付</h1><p>订单 " + orderNo + "，金额 ¥" + yuan(record.amount) + "</p>"
                            + "<p>未检测到微信，无法完成支付：订单未支付。</p></body></html>");
                }
            }
        }
        return new StandInServer.Page("<html><head><meta charset=\"utf-8\"><title>微信支付</title></head><body><p>订单不存在</p></body></html>");
    }

    private static Object rechargeQuery(StandInServer.Call call) throws StandInServer.ApiError {
        Wallet wallet = wallet(call);
        Record record = record(wallet, call.param("serialNumber"));
        if (record == null || record.type != 1) {
            throw new StandInServer.ApiError(1, "充值记录不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", record.status);
        data.put("amount", record.amount);
        data.put("failReason", record.failReason);
        return data;
    }

    /** An offline payment's voucher: a recharge that waits for review. */
    private static Object addVoucher(StandInServer.Call call) throws StandInServer.ApiError {
        Wallet wallet = wallet(call);
        long amount = cents(String.valueOf(call.param("money")));
        String voucher = call.param("uploadFile");
        if (voucher == null || !voucher.startsWith("/res/")) {
            throw new StandInServer.ApiError(1, "请上传支付凭证");
        }
        if (amount <= 0) {
            throw new StandInServer.ApiError(1, "金额不正确");
        }
        Record record;
        synchronized (wallet) {
            record = newRecord(call.state, wallet, 1, "充值-凭证", amount, "voucher");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("serialNumber", record.serialNumber);
        return data;
    }

    private static Object bill(StandInServer.Call call) throws StandInServer.ApiError {
        Wallet wallet = wallet(call);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (wallet) {
            for (int i = wallet.records.size() - 1; i >= 0; i--) {
                Record record = wallet.records.get(i);
                if (String.valueOf(record.type).equals(call.param("type"))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("serialNumber", record.serialNumber);
                    item.put("title", record.title);
                    item.put("amount", record.amount);
                    item.put("status", record.status);
                    item.put("time", record.time);
                    list.add(item);
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    private static Object withdraw(StandInServer.Call call) throws StandInServer.ApiError {
        Wallet wallet = wallet(call);
        synchronized (wallet) {
            Account account = account(wallet, call.param("accountId"));
            long amount = payable(wallet, call, 100, "提现金额不能少于1元");
            wallet.balance -= amount;
            String[] kinds = {"", "微信", "支付宝", "银行卡", "USDT"};
            newRecord(call.state, wallet, 2, "提现-" + kinds[account.type], amount, String.valueOf(account.id));
        }
        return "提现申请已提交";
    }

    /** The pay password, and an amount in cents of at least min that the balance covers. */
    private static long payable(Wallet wallet, StandInServer.Call call, long min, String tooLittle) throws StandInServer.ApiError {
        long amount;
        try {
            amount = Long.parseLong(String.valueOf(call.param("amount")));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (wallet.payPwd == null) {
            throw new StandInServer.ApiError(1, "请先设置支付密码");
        }
        if (!wallet.payPwd.equals(call.param("payPwd"))) {
            throw new StandInServer.ApiError(1, "支付密码错误");
        }
        if (amount < min) {
            throw new StandInServer.ApiError(1, tooLittle);
        }
        if (amount > wallet.balance) {
            throw new StandInServer.ApiError(1, "余额不足");
        }
        return amount;
    }

    /** Money from the caller's wallet to another user's. */
    private static Object transfer(StandInServer.Call call) throws StandInServer.ApiError {
        Wallet wallet = wallet(call);
        State.User to = call.state.users.get(parseInt(call.param("toUid")));
        if (to == null || to.id == wallet.uid) {
            throw new StandInServer.ApiError(1, "收款人不存在");
        }
        Wallet toWallet = call.state.wallets.computeIfAbsent(to.id, uid -> {
            Wallet created = new Wallet();
            created.uid = uid;
            return created;
        });
        long amount;
        synchronized (wallet) {
            amount = payable(wallet, call, 1, "金额不正确");
            wallet.balance -= amount;
        }
        synchronized (toWallet) {
            toWallet.balance += amount;
        }
        StandInServer.log("transfer " + yuan(amount) + " from " + wallet.uid + " to " + to.id);
        // a transfer message (type 16) in the chat of both sides
        Messages.deliver(call.state.chats.add(wallet.uid, to.id, 0, null, 16, "{\"amount\":\"" + yuan(amount) + "\"}"), null);
        return "转账成功";
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object accounts(StandInServer.Call call) throws StandInServer.ApiError {
        Wallet wallet = wallet(call);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (wallet) {
            for (Account account : wallet.accounts) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", account.id);
                item.put("type", account.type);
                item.put("name", account.name);
                item.put("account", account.account);
                item.put("bankName", account.bankName);
                item.put("subBankName", account.subBankName);
                item.put("remark", account.remark);
                // as a withdrawal shows it: holder and number, the receiving code or address
                item.put("alipayAccount", account.name);
                item.put("accountNo", account.account);
                item.put("receiveCode", account.remark);
                list.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    /** The account's values from the call; name, and account (or the remark of USDT), are needed. */
    private static void fill(Account account, StandInServer.Call call) throws StandInServer.ApiError {
        String name = call.param("name");
        String number = account.type == 4 ? call.param("remark") : call.param("account");
        if (name == null || name.trim().isEmpty() || number == null || number.trim().isEmpty()
                || account.type == 3 && (call.param("bankName") == null || call.param("bankName").trim().isEmpty())) {
            throw new StandInServer.ApiError(1, "必填信息不能为空");
        }
        account.name = name.trim();
        account.account = call.param("account");
        account.bankName = call.param("bankName");
        account.subBankName = call.param("subBankName");
        account.remark = call.param("remark");
    }

    private static Object addAccount(StandInServer.Call call) throws StandInServer.ApiError {
        Wallet wallet = wallet(call);
        Account account = new Account();
        try {
            account.type = Integer.parseInt(String.valueOf(call.param("type")));
        } catch (NumberFormatException e) {
            account.type = 0;
        }
        if (account.type < 1 || account.type > 4) {
            throw new StandInServer.ApiError(1, "不支持的收款账户");
        }
        fill(account, call);
        synchronized (wallet) {
            account.id = call.state.walletAccountIds.incrementAndGet();
            wallet.accounts.add(account);
        }
        return null;
    }

    private static Object updateAccount(StandInServer.Call call) throws StandInServer.ApiError {
        Wallet wallet = wallet(call);
        synchronized (wallet) {
            fill(account(wallet, call.param("id")), call);
        }
        return null;
    }

    private static Object deleteAccount(StandInServer.Call call) throws StandInServer.ApiError {
        Wallet wallet = wallet(call);
        synchronized (wallet) {
            wallet.accounts.remove(account(wallet, call.param("id")));
        }
        return null;
    }

    /** The picture of the user's WeChat receiving code: the WeChat account (made when there is none). */
    private static Object updateReceiveCode(StandInServer.Call call) throws StandInServer.ApiError {
        Wallet wallet = wallet(call);
        String picture = picture(call);
        synchronized (wallet) {
            for (Account account : wallet.accounts) {
                if (account.type == 1) {
                    account.remark = picture;
                    return null;
                }
            }
            Account account = new Account();
            account.id = call.state.walletAccountIds.incrementAndGet();
            account.type = 1;
            account.name = call.user().nick;
            account.remark = picture;
            wallet.accounts.add(account);
        }
        return null;
    }

    private static Object updateWxAccount(StandInServer.Call call) throws StandInServer.ApiError {
        Wallet wallet = wallet(call);
        String picture = picture(call);
        synchronized (wallet) {
            Account account = account(wallet, call.param("id"));
            if (account.type != 1) {
                throw new StandInServer.ApiError(1, "不是微信收款账户");
            }
            account.remark = picture;
        }
        return null;
    }

    private static String picture(StandInServer.Call call) throws StandInServer.ApiError {
        String path = call.param("uploadFile");
        if (path == null || !path.startsWith("/res/")) {
            throw new StandInServer.ApiError(1, "请选择图片");
        }
        return path;
    }
}
