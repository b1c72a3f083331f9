/*
 * Offers two ways to recover a password as tappable rows. The phone row opens the phone retrieval
 * screen, and the question row opens the security-question screen. The question row is shown only
 * when the app config enables questions.
 */
package com.lanrafen.account.feature.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanrafen.account.AppConfig;
import com.lanrafen.account.R;
import com.lanrafen.account.feature.register.question.FindPwdByQuestionActivity;
import com.lanrafen.account.feature.retrieve_pwd.RetrievePwdActivity;
import com.nortanex.androidutils.page.TioActivity;

/**
 * 找回密码选项
 */
public class FindPwdMethodActivity extends TioActivity {
    private RelativeLayout phoneLayout;
    private RelativeLayout questionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_method);
        phoneLayout = findViewById(R.id.rl_phone);
        questionLayout = findViewById(R.id.rl_question);

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the retrieval screen's own start helper, whereas the question row below
                // builds its Intent directly.
                RetrievePwdActivity.start(getActivity());
            }
        });

        questionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FindPwdByQuestionActivity.class);
                startActivity(intent);
            }
        });
        // GONE rather than INVISIBLE, so with questions disabled the row also gives up its space
        // and only the phone option remains.
        questionLayout.setVisibility(AppConfig.getInstance().isQuestionEnabled()?View.VISIBLE:View.GONE);

    }
}
