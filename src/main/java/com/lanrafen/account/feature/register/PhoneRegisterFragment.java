package com.lanrafen.account.feature.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrafen.account.R;
import com.lanrafen.account.feature.login.LoginActivity;
import com.nortanex.androidutils.page.TioFragment;

/**
 * The first page of registering: register with a phone and an e-mail code (the bind-email page),
 * or with a login name (the older register page), or go to login.
 */
public class PhoneRegisterFragment extends TioFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_phone_register_fragment, container, false);
        view.findViewById(R.id.tv_register_email).setOnClickListener(v -> {
            if (getActivity() instanceof RegisterActivity) {
                ((RegisterActivity) getActivity()).showBindEmail();
            }
        });
        view.findViewById(R.id.tv_register_name).setOnClickListener(v ->
                com.jalnetra.michat.feature.account.register.RegisterActivity.start(getActivity()));
        view.findViewById(R.id.tv_to_login).setOnClickListener(v -> {
            LoginActivity.start(getActivity());
            finishActivity();
        });
        return view;
    }
}
