/*
 * Walks a user through password recovery in three panels shown one at a time: account name, then
 * security question, then new password. The account button validates input and fetches that
 * account's questions into the spinner; the question button sends the chosen question id and
 * answer for checking; the update button sends the new password. Fields set by earlier steps
 * (username, questionId, answer) are read by later requests, so the steps only make sense in that
 * order. Each request's callback switches the visible panel on success and otherwise toasts the
 * server message.
 */
package com.lanrafen.account.feature.register.question;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lanrafen.account.R;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.BaseResp;
import com.nortanex.httpclient.model.request.SecurityQuestionListReq;
import com.nortanex.httpclient.model.request.SecurityQuestionUpdatePwdReq;
import com.nortanex.httpclient.model.request.SecurityQuestionVerifyReq;
import com.nortanex.httpclient.model.response.SecurityQuestionListResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.net.HttpCallback;

public class FindPwdByQuestionActivity extends TioActivity implements View.OnClickListener {

    private AppCompatSpinner questionSpinner;
    private TextView verifyQuestionButton;
    private TextView verifyUsernameButton;
    private EditText answerEdit;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private Button updatePwdButton;
    private ConstraintLayout passwordLayout;
    private ConstraintLayout usernameLayout;
    private ConstraintLayout questionLayout;
    /**
     * Id of the question currently selected in the spinner; written by the selection listener and
     * sent with both the verify and the update request.
     */
    private String questionId;
    /**
     * Answer last submitted for checking; updatePassword sends this same value, so the password
     * change carries the answer from the question step.
     */
    private String answer;
    /**
     * Account entered on the first step; passed as the tioId argument of all three requests.
     */
    private String username;
    private String password;
    private String confirmPassword;
    /**
     * Starts empty and is replaced by the fetched list in loadQuestions; the spinner listener
     * indexes it by position, so it must be the same list the adapter shows.
     */
    private List<SecurityQuestionListResp.Data> questions = new ArrayList<>();
    private SecurityQuestionAdapter questionAdapter;

    /**
     * Fetches the questions for the given account; with data it fills the spinner and swaps the
     * account panel for the question panel, otherwise it toasts the server message and stays on
     * the account step.
     */
    private void loadQuestions(String tioId) {
        SecurityQuestionListReq request = new SecurityQuestionListReq(tioId);
        // Tries the network first and reads a cached copy only if that request fails.
        request.setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        TioHttpClient.request(this, request, new HttpCallback<BaseResp<SecurityQuestionListResp>>() {
            @Override
            public void onSuccess(Response<BaseResp<SecurityQuestionListResp>> response) {
                BaseResp<SecurityQuestionListResp> resp = response.body();
                SecurityQuestionListResp data = resp.getData();
                if (data != null) {
                    Log.d("测试111：", data.toString());
                    // The response type is itself the list of questions, so it replaces the field
                    // directly and a fresh adapter is built over it.
                    questions = data;

                    // 初始化控件数据
                    questionAdapter = new SecurityQuestionAdapter(FindPwdByQuestionActivity.this, questions);
                    questionSpinner.setAdapter(questionAdapter);

                    // 用户名栏 → 隐藏
                    usernameLayout.setVisibility(View.GONE);
                    // 密保问题栏 → 显示
                    questionLayout.setVisibility(View.VISIBLE);
                } else {
                    TioToast.show(resp.getMsg());
                }
            }

            @Override
            public void onError(Response<BaseResp<SecurityQuestionListResp>> response) {
                super.onError(response);
            }

            @Override
            public void onCacheSuccess(Response<BaseResp<SecurityQuestionListResp>> response) {
                super.onCacheSuccess(response);
                onSuccess(response);
            }
        });
    }

    /**
     * Sends the account plus the question id and answer from earlier steps together with the new
     * password; a non-null data payload counts as success and closes the screen, any other body
     * only shows the server message.
     */
    private void updatePassword(String tioId, String pwd) {
        SecurityQuestionUpdatePwdReq request = new SecurityQuestionUpdatePwdReq(tioId, questionId, answer, pwd);
        request.setCacheMode(CacheMode.NO_CACHE);
        TioHttpClient.request(this, request, new HttpCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(Response<BaseResp<String>> response) {
                BaseResp<String> resp = response.body();
                String data = resp.getData();
                if (data != null) {
                    Log.d("测试111：", data);
                    TioToast.show("密码修改成功");
                    finish();
                } else {
                    TioToast.show(resp.getMsg());
                }
            }

            @Override
            public void onError(Response<BaseResp<String>> response) {
                super.onError(response);
            }

            @Override
            public void onCacheSuccess(Response<BaseResp<String>> response) {
                super.onCacheSuccess(response);
                onSuccess(response);
            }
        });
    }

    /**
     * Asks the server to check the answer; a non-null payload hides the question panel and shows
     * the password panel, the only place in this class where that panel becomes visible.
     */
    private void verifyAnswer(String tioId, String questionId, String answer) {
        SecurityQuestionVerifyReq request = new SecurityQuestionVerifyReq(tioId, questionId, answer);
        request.setCacheMode(CacheMode.NO_CACHE);
        TioHttpClient.request(this, request, new HttpCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(Response<BaseResp<String>> response) {
                BaseResp<String> resp = response.body();
                String data = resp.getData();
                if (data != null) {
                    Log.d("测试111：", data);
                    TioToast.show("密保验证成功");

                    // 密保问题栏 → 隐藏
                    questionLayout.setVisibility(View.GONE);
                    // 修改密码栏 → 显示
                    passwordLayout.setVisibility(View.VISIBLE);

                } else {
                    TioToast.show(resp.getMsg());
                }
            }

            @Override
            public void onError(Response<BaseResp<String>> response) {
                super.onError(response);
            }

            @Override
            public void onCacheSuccess(Response<BaseResp<String>> response) {
                super.onCacheSuccess(response);
                onSuccess(response);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        passwordLayout = findViewById(R.id.cl_password);
        usernameLayout = findViewById(R.id.cl_username);
        questionLayout = findViewById(R.id.cl_question);
        passwordEdit = findViewById(R.id.password_edit);
        confirmPasswordEdit = findViewById(R.id.confirm_password_edit);
        //确定按钮
        updatePwdButton = findViewById(R.id.btn_update_pwd);
        updatePwdButton.setOnClickListener(this);

        usernameEdit = findViewById(R.id.username_et);
        //验证按钮
        verifyUsernameButton = findViewById(R.id.btn_verify_username);
        verifyUsernameButton.setOnClickListener(this);
        // The spinner has no adapter until loadQuestions succeeds, so it shows nothing before the
        // account step passes.
        questionSpinner = findViewById(R.id.username_acs);
        answerEdit = findViewById(R.id.username_problem_cet);
        //验证按钮
        verifyQuestionButton = findViewById(R.id.btn_verify_question);
        verifyQuestionButton.setOnClickListener(this);

        // 用户名栏 → 显示
        usernameLayout.setVisibility(View.VISIBLE);
        // 密码修改栏 → 隐藏
        passwordLayout.setVisibility(View.GONE);
        // 密保问题栏 → 隐藏
        questionLayout.setVisibility(View.GONE);

        setupSpinnerListener();
    }

    /**
     * 密保选择事件监听
     */
    private void setupSpinnerListener() {
        //下拉选择框
        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Hides the divider on the item view shown as the current selection; the view can
                // be null, hence both checks before the id is recorded.
                if (view != null && view.findViewById(R.id.item_security_question_v) != null) {
                    view.findViewById(R.id.item_security_question_v).setVisibility(View.GONE);
                }
                //设置密保ID
                questionId = questions.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 验证用户名
     */
    private boolean checkUsername() {
        // Only requires the trimmed account to be non-empty; the caller reads the field again to
        // store it.
        String currentUsername = usernameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(currentUsername)) {
            TioToast.show(R.string.please_input_account);
            return false;
        }
        return true;
    }

    /**
     * 验证答案
     */
    private boolean checkAnswer() {
        checkUsername();
        String currentAnswer = answerEdit.getText().toString().trim();
        if (TextUtils.isEmpty(currentAnswer)) {
            TioToast.show(R.string.please_enter_the_answer);
            return false;
        }
        return true;
    }


    /**
     * 验证新密码
     */
    private boolean checkPasswords() {
        checkUsername();
        //输入的新密码
        password = passwordEdit.getText().toString().trim();
        //输入的确认密码
        confirmPassword = confirmPasswordEdit.getText().toString().trim();
        // Zero means no problem found; the checks run in order and only the first failure is
        // reported, so an empty new password is shown before an empty confirmation or a mismatch.
        int messageResId = 0;
        if (TextUtils.isEmpty(password)) {
            messageResId = R.string.tips_enter_password;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            messageResId = R.string.tips_confirm_password;
        } else if (!Objects.equals(password, confirmPassword)) {
            messageResId = R.string.tips_confirm_password_no;
        }

        if (messageResId != 0) {
            TioToast.show(messageResId);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each step's button arrives here; every branch validates first and sends a request only
        // when validation passes.
        int viewId = v.getId();
        if (viewId == R.id.btn_verify_username) {
            if (checkUsername()) {
                // The trimmed value is stored so the later steps send the same account.
                username = usernameEdit.getText().toString().trim();

                loadQuestions(username); //加载密保问题
            }

        } else if (viewId == R.id.btn_verify_question) {
            if (checkAnswer()) {
                // Stored before the request so a later updatePassword reuses this answer.
                answer = answerEdit.getText().toString().trim();
                verifyAnswer(username, questionId, answer);//验证密保答案
            }
        } else if (viewId == R.id.btn_update_pwd) {
            // checkPasswords also fills the password field that is sent here.
            if (checkPasswords()) {
                updatePassword(username, password);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_pwd_by_question);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
