/*
 * Drives sign-in in two steps. A login request, by password or by one-time code, yields a token
 * and uid, which are stored; the current-user request then fetches the profile, which replaces the
 * stored current user with the token attached. Requests are tagged with the presenter so
 * detachView can cancel them, and detachView also clears the listener so a late answer opens no
 * main screen. Errors at either step only show a toast.
 */
package app.net;

import android.app.Activity;
import android.text.TextUtils;

import com.braor.gqondy.R;
import com.jalnetra.michat.feature.main.MainActivity;
import com.jalnetra.michat.feature.main.model.TokenStore;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.db.dao.CurrUserDao;
import com.nortanex.db.table.CurrUserTable;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.request.LoginReq;
import com.nortanex.httpclient.model.request.SmsLoginReq;
import com.nortanex.httpclient.model.request.UserCurrReq;
import com.nortanex.httpclient.model.response.LoginResp;
import com.nortanex.httpclient.model.response.UserCurrResp;

/**
 * Signs in with account and password, stores the token and the current user, then opens the main
 * screen and closes the screen the login started from.
 */
public class LoginPresenter {
    private LoginContract.LoginListener listener;

    public LoginPresenter(LoginContract.LoginListener listener) {
        this.listener = listener;
    }

    /**
     * @param loginName the account; the uid stands in for it when it is empty
     */
    public void login(String loginName, String uid, String pwd, Activity activity) {
        String account = TextUtils.isEmpty(loginName) ? uid : loginName;
        // The checks run in order: an empty account, after the uid fallback, returns before the
        // password check, so only one hint shows.
        if (TextUtils.isEmpty(account)) {
            TioToast.show(activity.getString(R.string.login_account_hint));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            TioToast.show(activity.getString(R.string.login_pwd_hint));
            return;
        }
        new LoginReq(account, pwd).setCancelTag(this).post(new HttpCallback2<LoginResp>() {
            @Override
            public void onSuccess(LoginResp login) {
                // The token goes into the store now and is written into the user row only after
                // the profile arrives.
                TokenStore.setToken(login.token);
                NetApp.setUserId(login.uid);
                loadCurrentUser(login.token, activity);
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
    }

    /**
     * Signs in with the code sent to the account's phone or e-mail (SmsLoginReq).
     */
    public void loginByCode(String account, String code, Activity activity) {
        new SmsLoginReq(account, code).setCancelTag(this).post(new HttpCallback2<LoginResp>() {
            @Override
            public void onSuccess(LoginResp login) {
                TokenStore.setToken(login.token);
                NetApp.setUserId(login.uid);
                loadCurrentUser(login.token, activity);
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
    }

    private void loadCurrentUser(String token, Activity activity) {
        new UserCurrReq().setCancelTag(this).get(new HttpCallback2<UserCurrResp>() {
            @Override
            public void onSuccess(UserCurrResp user) {
                // The old row is deleted before saving, so getCurrent then reads the freshly saved
                // user, whose token is set and written back.
                CurrUserDao.deleteCurrent();
                CurrUserDao.saveFrom(user);
                CurrUserTable table = CurrUserDao.getCurrent();
                table.setToken(token);
                CurrUserDao.update(table);
                // A null listener means detachView already ran: the profile is still saved, but no
                // screen is opened.
                if (listener != null) {
                    MainActivity.start(activity);
                    activity.finish();
                }
            }

            @Override
            public void onError(String msg) {
                TioToast.show(msg);
            }
        });
    }

    public void detachView() {
        listener = null;
        // Cancels the requests tagged with this presenter.
        TioHttpClient.cancel(this);
    }
}
