/*
 * Shows the launch screen, fades in either a full-screen brand picture or the logo lockup, and
 * then calls proceed() on a SplashAd. onCreate shows the full-screen picture only when no brand
 * logo is set and the drawable exists; otherwise it shows the logo lockup. The fade's end listener
 * calls splashAd.proceed(), and the Listener callbacks startLogin and startMain each open the next
 * activity and finish this one. onCreate also creates the message notification channel and copies
 * feature flags into AppInfo and HttpSettings.
 */
package com.jalnetra.michat.feature.splash;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.main.MainActivity;
import com.lanrafen.account.AppInfo;
import com.lanrafen.account.feature.login.LoginActivity;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.httpclient.utils.HttpSettings;

import app.net.BrandLookHelper;
import app.net.ChatSettings;
import app.net.SplashAd;
import app.net.SplashAdCallbacks;

public class SplashActivity extends TioActivity implements SplashAdCallbacks.Listener {
    /**
     * Created in onCreate after the fade has started. It stays null when onCreate finishes early,
     * which is why it is null-checked.
     */
    private SplashAd splashAd;

    /**
     * Shows the full-screen launch picture when the drawable resource
     * "brand_launch_full" exists, hiding the stock logo lockup.
     *
     * @return the full-screen ImageView if shown, else null (stock lockup).
     */
    private View showFullScreenBrand(View splashRoot) {
        // getIdentifier returns 0 when this package has no drawable of that name, which makes the
        // full-screen picture optional.
        int resId = getResources().getIdentifier("brand_launch_full", "drawable", getPackageName());
        if (resId == 0) {
            return null;
        }
        ImageView iv = splashRoot.findViewById(R.id.iv_splash_full);
        // A layout without iv_splash_full also falls back to the stock lockup.
        if (iv == null) {
            return null;
        }
        try {
            iv.setImageResource(resId);
        } catch (Throwable ignored) {
            // Image cannot be set: fall back to the stock lockup
            // rather than leaving an empty screen.
            return null;
        }
        iv.setVisibility(View.VISIBLE);
        // Hide the stock lockup so it doesn't overlay the picture.
        hideView(splashRoot, R.id.ll_logo);
        hideView(splashRoot, R.id.v_splash_glow);
        hideView(splashRoot, R.id.tv_splash_footer);
        return iv;
    }

    /**
     * Missing views are skipped, so this helper works with layouts that lack any of these IDs.
     */
    private static void hideView(View root, int id) {
        View v = root.findViewById(id);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the brand logo to the splash logo view and shows the brand name
     * under it when one is set.
     */
    private void setupLogo(View splashRoot) {
        ImageView ivLogo = splashRoot.findViewById(R.id.iv_logo);
        BrandLookHelper.applyBrandLogo(ivLogo);
        String brandName = BrandLookHelper.getBrandName();
        View tvBrand = splashRoot.findViewById(R.id.tv_brand);
        // The instanceof check also rules out a null view, so a tv_brand that is absent or is not
        // a TextView is skipped.
        if (!TextUtils.isEmpty(brandName) && tvBrand instanceof TextView) {
            ((TextView) tvBrand).setText(brandName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system sets FLAG_ACTIVITY_BROUGHT_TO_FRONT when a launch brings an existing activity
        // to the front. The splash then closes and returns before anything below runs, which
        // leaves splashAd null.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
            finish();
            return;
        }

        initWindow();

        // 页面
        View content1 = View.inflate(this, R.layout.tio_activity_welcome, null);
        setContentView(content1);
        // Removing the window background means it is not drawn underneath the inflated layout.
        getWindow().setBackgroundDrawable(null);

        // 通知
        String ch_id = getString(R.string.new_message_inform);
        String ch_name = getString(R.string.new_message_inform);
        // Notification channels exist only from API 26 (O). Creating a channel with an ID that
        // already exists does not add a second one, so this can run on every launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(ch_id, ch_name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);//闪光
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(mChannel);
        }

        // iconLogo
        View content2 = null;
        // When a brand logo is set, the full-screen picture is never tried and content2 stays
        // null.
        if (!BrandLookHelper.hasBrandLogo()) {
            content2 = showFullScreenBrand(content1);
        }
        setupLogo(content1);

        // logo
        View content3 = findViewById(R.id.ll_logo);
        // The lockup is shown only when no full-screen picture has taken over. findViewById on the
        // activity searches content1, because setContentView has already run.
        if (content2 == null && content3 != null) {
            content3.setVisibility(View.VISIBLE);
        }

        // The fade targets the full-screen picture if there is one, otherwise the logo lockup, and
        // otherwise the whole layout when neither view exists.
        View content = content2 != null ? content2 : content3 != null ? content3 : content1;
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(ChatSettings.FeatureFlags.getSplashDuration()); //设置动画持续时间，单位ms
        content.startAnimation(alpha);
        // Attaching the listener after startAnimation still works, because the animation only
        // starts running on a later frame.
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the activity is already finishing when the fade ends, nothing proceeds.
                if (isFinishing()) {
                    return;
                }

                if (splashAd != null) {
                    splashAd.proceed();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        splashAd = new SplashAd(this);
        splashAd.start();

        // Feature flags are copied into the static fields of AppInfo and HttpSettings on every
        // launch that passes through this screen.
        AppInfo.loginConfig = ChatSettings.FeatureFlags.getLoginConfig();
        AppInfo.loginEnabled = !ChatSettings.FeatureFlags.isLoginDisabled();

        HttpSettings.requestConfig = ChatSettings.FeatureFlags.getRequestConfig();
    }

    @Override
    public void startLogin() {
        // Both Listener callbacks open the next screen and then finish the splash, so the back key
        // does not return to it.
        LoginActivity.start(this);
        finish();
    }

    @Override
    public void startMain() {
        MainActivity.start(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // splashAd is null when onCreate returned early on the brought-to-front path.
        if (splashAd != null) {
            splashAd.release();
        }
    }
}
