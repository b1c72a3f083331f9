/*
 * Lets the user pick three security questions and type an answer for each, then hands the choices
 * back to the caller. onCreate reads an optional saved list from the intent, initViews binds three
 * spinners to three initially empty question lists and starts loading the question list, and
 * setupListeners records each spinner's chosen id. When the response arrives, active questions are
 * split into three disjoint groups, one per spinner, and any saved choices are preselected. The
 * done button validates the selections and answers, then returns them as JSON with RESULT_OK and
 * closes.
 */
package com.lanrafen.account.feature.register.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lanrafen.account.R;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.TioHttpClient;
import com.nortanex.httpclient.model.BaseResp;
import com.nortanex.httpclient.model.request.SecurityQuestionListReq;
import com.nortanex.httpclient.model.response.SecurityQuestionListResp;

import java.util.ArrayList;
import java.util.List;

import app.net.HttpCallback;

/**
 * 密保问题设置页面
 * 用于用户设置三个密保问题及答案
 */
public class SecurityQuestionActivity extends TioActivity {

    // UI组件
    private Spinner spinnerOne, spinnerTwo, spinnerThree;
    private TextView doneButton;
    private EditText answerOneEdit, answerTwoEdit, answerThreeEdit;

    // 数据相关
    private int questionType; // 问题类型
    /**
     * Previous choices from the "list" intent extra; used for preselection only when it holds
     * exactly three entries, in spinner order.
     */
    private List<QuestionsBean> savedQuestions; // 已保存的问题列表

    // 问题列表分组
    private List<SecurityQuestionListResp.Data> questionsOne = new ArrayList<>();
    /**
     * Each group backs one spinner, and the split in loadQuestions puts every question in exactly
     * one group, so no question is offered in two spinners.
     */
    private List<SecurityQuestionListResp.Data> questionsTwo = new ArrayList<>();
    private List<SecurityQuestionListResp.Data> questionsThree = new ArrayList<>();

    // 适配器
    private SecurityQuestionAdapter adapterOne, adapterTwo, adapterThree;

    // 选中的问题ID
    private String questionIdOne, questionIdTwo, questionIdThree;

    public static final int REQUEST_QUESTIONS = 0x5151;

    /**
     * Opens the page for its result (QUESTION_DATA), which comes back to the caller's
     * onActivityResult with REQUEST_QUESTIONS.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, SecurityQuestionActivity.class), REQUEST_QUESTIONS);
    }

    private void onDoneClick(View v) {
        if (validateAnswers()) { // 只有验证通过才返回
            returnResult();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        spinnerOne = findViewById(R.id.security_question_spinner_one);
        spinnerOne.setDropDownVerticalOffset(110);
        answerOneEdit = findViewById(R.id.security_question_one_et);
        spinnerTwo = findViewById(R.id.security_question_spinner_two);
        spinnerTwo.setDropDownVerticalOffset(110);
        answerTwoEdit = findViewById(R.id.security_question_two_et);
        spinnerThree = findViewById(R.id.security_question_spinner_three);
        spinnerThree.setDropDownVerticalOffset(110);
        answerThreeEdit = findViewById(R.id.security_question_three_et);
        doneButton = findViewById(R.id.security_question_done);

        //初始化适配器
        adapterOne = new SecurityQuestionAdapter(this, questionsOne);
        // Each adapter holds the very list object that loadQuestions later clears and refills, so
        // the spinners start empty and show their group once notified.
        adapterTwo = new SecurityQuestionAdapter(this, questionsTwo);
        adapterThree = new SecurityQuestionAdapter(this, questionsThree);

        //在Spinner中显示适配器
        spinnerOne.setAdapter(adapterOne);
        spinnerTwo.setAdapter(adapterTwo);
        spinnerThree.setAdapter(adapterThree);

        // 加载Spinner数据
        loadQuestions();
    }

    /**
     * Fetches all questions, network first and cache only on failure, then rebuilds the three
     * groups; a null payload only shows a toast and leaves the groups as they were.
     */
    private void loadQuestions() {
        SecurityQuestionListReq request = new SecurityQuestionListReq();
        request.setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        TioHttpClient.request(this, request, new HttpCallback<BaseResp<SecurityQuestionListResp>>() {
            @Override
            public void onSuccess(Response<BaseResp<SecurityQuestionListResp>> response) {
                BaseResp<SecurityQuestionListResp> resp = response.body();
                SecurityQuestionListResp data = resp.getData();
                if (data != null) {
                    //清空数据
                    questionsOne.clear();
                    questionsTwo.clear();
                    questionsThree.clear();

                    // Only questions with status 1 are offered; all others are dropped before
                    // grouping.
                    List<SecurityQuestionListResp.Data> allQuestions = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).status == 1) {
                            allQuestions.add(data.get(i));
                        }
                    }

                    int length = allQuestions.size();
                    // Splits the active questions into three groups of at most step each. For
                    // example, 10 gives step 4 and groups of 4, 4, 2; 7 gives 3, 3, 1; 4 gives 2,
                    // 1, 1; 2 gives 1, 0, 1; 0 leaves all groups empty.
                    int step = (int) Math.ceil((double) length / 3); // (单组最大问题数)
                    // End of the second group, kept below length so the third group is not empty
                    // whenever there are at least two questions.
                    int secondEnd = Math.max(step, Math.min(step * 2, length - 1));
                    // Each index falls into exactly one group because step never exceeds
                    // secondEnd.
                    for (int i = 0; i < length; i++) {
                        if (i < step) {
                            questionsOne.add(allQuestions.get(i));
                        }
                        if (i >= step && i < secondEnd) {
                            questionsTwo.add(allQuestions.get(i));
                        }
                        if (i >= secondEnd) {
                            questionsThree.add(allQuestions.get(i));
                        }
                    }

                    //通知数据更新
                    adapterOne.updateQuestions(questionsOne);
                    // These are the lists the adapters already hold; the call is what makes the
                    // spinners redraw.
                    adapterTwo.updateQuestions(questionsTwo);
                    adapterThree.updateQuestions(questionsThree);
                    // Saved entries are matched to the spinners by position; a saved id not found
                    // in its group leaves that spinner's selection and answer unchanged.
                    if (savedQuestions != null && savedQuestions.size() == 3) {
                        //问题一
                        for (int i = 0; i < questionsOne.size(); i++) {
                            if (TextUtils.equals(questionsOne.get(i).id, savedQuestions.get(0).getQuestionId())) {
                                spinnerOne.setSelection(i);
                                answerOneEdit.setText(savedQuestions.get(0).getAnswer());
                            }
                        }
                        //问题二
                        for (int i = 0; i < questionsTwo.size(); i++) {
                            if (TextUtils.equals(questionsTwo.get(i).id, savedQuestions.get(1).getQuestionId())) {
                                spinnerTwo.setSelection(i);
                                answerTwoEdit.setText(savedQuestions.get(1).getAnswer());
                            }
                        }
                        //问题三
                        for (int i = 0; i < questionsThree.size(); i++) {
                            if (TextUtils.equals(questionsThree.get(i).id, savedQuestions.get(2).getQuestionId())) {
                                spinnerThree.setSelection(i);
                                answerThreeEdit.setText(savedQuestions.get(2).getAnswer());
                            }
                        }
                    }

                } else {
                    TioToast.show("空");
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


    private void setupListeners() {
        // 问题一选择事件监听
        spinnerOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Hides the divider on the view shown as the selection and records the id; the id
                // stays null until some item is selected, which validateAnswers checks.
                if (view != null && view.findViewById(R.id.item_security_question_v) != null) {
                    view.findViewById(R.id.item_security_question_v).setVisibility(View.GONE);
                }
                questionIdOne = questionsOne.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 问题二选择事件监听
        spinnerTwo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null && view.findViewById(R.id.item_security_question_v) != null) {
                    view.findViewById(R.id.item_security_question_v).setVisibility(View.GONE);
                }
                questionIdTwo = questionsTwo.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // 问题三选择事件监听
        spinnerThree.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null && view.findViewById(R.id.item_security_question_v) != null) {
                    view.findViewById(R.id.item_security_question_v).setVisibility(View.GONE);
                }
                questionIdThree = questionsThree.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Done runs validation and returns the result only when it passes.
        doneButton.setOnClickListener(this::onDoneClick);
    }

    /**
     * 验证密保问题答案
     *
     * @return 验证通过返回true，否则false
     */
    private boolean validateAnswers() {
        // Returns false without any toast if any spinner has no recorded id; otherwise the first
        // empty answer, checked in order one, two, three, picks the message.
        int messageResId;
        String answerOne = answerOneEdit.getText().toString().trim();
        String answerTwo = answerTwoEdit.getText().toString().trim();
        String answerThree = answerThreeEdit.getText().toString().trim();

        if (questionIdOne == null || questionIdTwo == null || questionIdThree == null) {
            return false; // 问题未选择，不返回结果
        }
        if (TextUtils.isEmpty(answerOne)) {
            messageResId = R.string.please_enter_a_secret_answer;
        } else if (TextUtils.isEmpty(answerTwo)) {
            messageResId = R.string.please_enter_the_secret_two_answer;
        } else if (TextUtils.isEmpty(answerThree)) {
            messageResId = R.string.please_enter_the_secret_three_answer;
        } else {
            return true; // 所有答案都已填写，验证通过
        }
        TioToast.show(messageResId);
        return false;
    }

    /**
     * 返回结果数据
     */
    private void returnResult() {
        // The result is a JSON array of three question and answer pairs in spinner order, under
        // the QUESTION_DATA extra; answers are trimmed just as validation checked them.
        List<QuestionsBean> questionsBeans = new ArrayList<>();
        questionsBeans.add(new QuestionsBean(questionIdOne, answerOneEdit.getText().toString().trim()));
        questionsBeans.add(new QuestionsBean(questionIdTwo, answerTwoEdit.getText().toString().trim()));
        questionsBeans.add(new QuestionsBean(questionIdThree, answerThreeEdit.getText().toString().trim()));
        Gson gson = new Gson();
        String json = gson.toJson(questionsBeans);
        Intent intent = new Intent();
        intent.putExtra("QUESTION_DATA", json); // 将数据字符串放入Intent
        setResult(RESULT_OK, intent); // 设置结果状态为成功并携带数据
        finish(); // 结束当前页面
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);
        questionType = getIntent().getIntExtra("type", 0);
        // Null when the caller passes no "list", in which case nothing is preselected.
        savedQuestions = getIntent().getParcelableArrayListExtra("list");
        // initViews must run first because it creates the spinners and the button that
        // setupListeners attaches to.
        initViews();
        setupListeners();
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
