/*
 * About screen that fills its views from the session feature flags (logo, app name, intro, contact
 * values, location, company) and from the installed package's version. initViews sets up every
 * view, then hideCompanyOnly hides the contact, location, footer, logo and name rows unless
 * AccountHint.showForgot is true. onClick handles the version check, the phone dialer, and
 * clipboard copies of the QQ and other contact values. The two protocol links open the policy
 * pages in the in-app browser.
 */
package com.jalnetra.michat.feature.account.safe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.c;
import com.jalnetra.michat.R;
import com.jalnetra.michat.util.AppUpdateHelper;
import com.jalnetra.michat.util.ClipboardUtil;
import com.jalnetra.michat.util.StringHelper;
import com.nortanex.androidutils.feature.TioBrowserActivity;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.request.AppUserAgreementReq;
import com.nortanex.httpclient.model.request.AppUserPolicyReq;
import com.nortanex.httpclient.model.response.SysVersionResp;
import com.nortanex.imclient.utils.DeviceUtils;

import java.util.Locale;

import app.net.AccountHint;
import app.net.AppSession;

/**
 * description：关于页面
 */
public class AboutActivity extends TioActivity implements View.OnClickListener {
    private AppUpdateHelper appUpdateHelper;
    private TioImageView iv_logo;
    private TextView tv_app_name, tv_version, tv_update, tv_contact, tv_tel, tv_dial, tv_qq, tv_other, tv_copy, tv_copy_other;
    private TextView tv_location;
    private RelativeLayout rlLocation;

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns early when AccountHint.showForgot is true and leaves every row visible. Otherwise it
     * hides the rows, and if the params are MarginLayoutParams it gives the version text a 40dp
     * top margin. For example, at density 2.75 that is 40 × 2.75 = 110 px, truncated to an int.
     */
    private void hideCompanyOnly(View tvIntro) {
        boolean isCompany = AccountHint.showForgot;
        if (isCompany) {
            return;
        }
        tvIntro.setVisibility(View.GONE);
        findViewById(R.id.rl_about_contact_title).setVisibility(View.GONE);
        findViewById(R.id.rl_about_tel).setVisibility(View.GONE);
        findViewById(R.id.rl_about_qq).setVisibility(View.GONE);
        findViewById(R.id.rl_about_other).setVisibility(View.GONE);
        rlLocation.setVisibility(View.GONE);
        findViewById(R.id.rl_about_footer).setVisibility(View.GONE);
        iv_logo.setVisibility(View.GONE);
        tv_app_name.setVisibility(View.GONE);

        ViewGroup.LayoutParams layoutParams = tv_version.getLayoutParams();
        if(layoutParams instanceof ViewGroup.MarginLayoutParams){
            int dp40 = (int)(getResources().getDisplayMetrics().density * 40);
            ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = dp40;
            tv_version.setLayoutParams(layoutParams);
        }
    }

    private void initViews() {
        iv_logo = findViewById(R.id.iv_logo);
        // A non-empty logo URL from the flags is loaded remotely; otherwise the bundled launcher
        // icon is shown.
        if (!TextUtils.isEmpty(AppSession.FeatureFlags.getLogoUrl())) {
            iv_logo.loadUrl(AppSession.FeatureFlags.getLogoUrl());
        } else {
            iv_logo.setImageResource(R.mipmap.ic_launcher_new);
        }
        tv_app_name = findViewById(R.id.tv_app_name);
        // The layout's own app name text stays unless the flags supply a non-empty one.
        if (!TextUtils.isEmpty(AppSession.FeatureFlags.getAppName())) {
            tv_app_name.setText(AppSession.FeatureFlags.getAppName());
        }
        tv_version = findViewById(R.id.tv_version);
        tv_update = findViewById(R.id.tv_update);
        tv_update.setOnClickListener(this);
        tv_contact = findViewById(R.id.tv_contact);
        tv_tel = findViewById(R.id.tv_tel);
        tv_dial = findViewById(R.id.tv_dial);
        tv_dial.setOnClickListener(this);
        tv_qq = findViewById(R.id.tv_qq);
        tv_other = findViewById(R.id.tv_other);
        tv_copy = findViewById(R.id.tv_copy);
        tv_copy_other = findViewById(R.id.tv_copy_other);

        tv_location = findViewById(R.id.tv_location);
        rlLocation = findViewById(R.id.rl_location);
        rlLocation.setOnClickListener(this);

        tv_copy.setOnClickListener(this);
        tv_copy_other.setOnClickListener(this);

        TextView tvIntro = findViewById(R.id.tvIntro);
        tvIntro.setText(AppSession.FeatureFlags.getIntro());

        // Each contact value passes through StringHelper.toSafeString before display. onClick
        // later reads these texts for dialing and copying.
        tv_tel.setText(StringHelper.toSafeString(AppSession.FeatureFlags.getTel()));
        tv_qq.setText(StringHelper.toSafeString(AppSession.FeatureFlags.getQq()));
        tv_other.setText(StringHelper.toSafeString(AppSession.FeatureFlags.getOther()));
        tv_location.setText(StringHelper.toSafeString(AppSession.FeatureFlags.getLocation()));

        // Fallback label from DeviceUtils. The try block replaces it with the name plus the
        // version code, such as "version1.2.3 (45)", and any exception keeps the fallback.
        String appName = String.format(Locale.getDefault(), "version%s", DeviceUtils.getAppVersionName(this));
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            // API 28 (P) and later read the long version code; older releases use the int
            // versionCode field, which later APIs deprecate.
            long versionCode = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
                    ? packageInfo.getLongVersionCode()
                    : packageInfo.versionCode;
            appName = String.format(Locale.getDefault(), "version%s (%d)", packageInfo.versionName, versionCode);
        } catch (Exception e) {
            // ignore
        }
        tv_version.setText(appName);

        TextView tvCompanyName = findViewById(R.id.companyName);
        tvCompanyName.setText(AppSession.FeatureFlags.getCompany());

        // Must run after the lookups above, because it changes iv_logo, tv_app_name, tv_version
        // and rlLocation.
        hideCompanyOnly(tvIntro);

        findViewById(R.id.protocol_xieyi).setOnClickListener(this::openUserAgreement);
        findViewById(R.id.protocol_zhengce).setOnClickListener(this::openPrivacyPolicy);
    }

    private void openPrivacyPolicy(View v) {
        AppUserPolicyReq req = new AppUserPolicyReq(c.e());
        String url = req.url() + "?p_is_android=1&_lau=cn&version=" + req.version;
        TioBrowserActivity.startWithUrlAndTitle(this, url, "隐私政策");
    }

    private void openUserAgreement(View v) {
        AppUserAgreementReq req = new AppUserAgreementReq(c.e());
        String url = req.url() + "?p_is_android=1&_lau=cn&version=" + req.version;
        TioBrowserActivity.startWithUrlAndTitle(this, url, "服务协议");
    }

    /**
     * The helper is created on the first tap and reused after that. The override keeps the base
     * handling and adds a current_new_version toast when the response's update state is 2.
     */
    private void checkVersion() {
        if (appUpdateHelper == null) {
            appUpdateHelper = new AppUpdateHelper(this) {
                @Override
                public void onVersionResponse(SysVersionResp body) {
                    super.onVersionResponse(body);
                    if (body.getUpdateState() == 2) {
                        TioToast.show(AboutActivity.this.getString(R.string.current_new_version));
                    }
                }
            };
        }
        appUpdateHelper.requestVersion();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in instead of placing the call, so no
     * call permission is needed.
     */
    public void dial(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The dial and copy actions read the text currently shown in tv_tel, tv_qq and tv_other,
        // so they act on whatever initViews put there.
        switch (v.getId()) {
            case R.id.tv_update:
                checkVersion();
                break;
            case R.id.tv_dial:
                dial(tv_tel.getText().toString());
                break;
            case R.id.tv_copy:
                ClipboardUtil.copy(this, "qq", tv_qq.getText().toString());
                break;
            case R.id.tv_copy_other:
                ClipboardUtil.copy(this, "other", tv_other.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById lookups depend on it.
        setContentView(R.layout.activity_about);
        initViews();
    }
}
