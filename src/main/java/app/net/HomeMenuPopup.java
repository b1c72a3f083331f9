/*
 * Drop-down menu for the home screen that offers group creation, user search and QR decoding, each
 * of which starts its activity and dismisses the menu. A feature flag picks the layout, and
 * entries missing from that layout are skipped. Showing rotates the anchor view from 0 to 45
 * degrees and dims the background, and dismiss rotates it back and restores full alpha.
 */
package app.net;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.braor.gqondy.R;
import com.jalnetra.michat.feature.group.create.CreateGroupActivity;
import com.jalnetra.michat.feature.search.user.SearchUserActivity;
import com.jalnetra.michat.util.DensityUtil;
import com.jalnetra.michat.util.StringHelper;
import com.nortanex.qrcode.feature.qrcode_decoder.QRCodeDecoderActivity;

public class HomeMenuPopup extends BaseMenuPopup {

    public HomeMenuPopup(View anchor) {
        super(anchor);
    }

    @Override
    protected int getLayoutId() {
        // The extended-menu flag picks tio_home_popup3; otherwise tio_home_popup2 is used.
        if (!ChatSettings.FeatureFlags.isExtendedMenu()) {
            return R.layout.tio_home_popup2;
        } else {
            return R.layout.tio_home_popup3;
        }
    }

    @Override
    protected void initViews() {
        // Create group is bound without a null check, so both layouts need ll_create_group.
        findView(R.id.ll_create_group).setOnClickListener(this::onCreateGroupClick);
        // These two entries may be absent from the chosen layout, so they are bound only when
        // found.
        if (findView(R.id.ll_add_friend) != null) {
            findView(R.id.ll_add_friend).setOnClickListener(this::onAddFriendClick);
        }
        if (findView(R.id.ll_qrcode_decoder) != null) {
            findView(R.id.ll_qrcode_decoder).setOnClickListener(this::onQrcodeClick);
        }
    }

    private void onCreateGroupClick(View v) {
        CreateGroupActivity.start(getActivity());
        dismiss();
    }

    private void onAddFriendClick(View v) {
        SearchUserActivity.start(getActivity());
        dismiss();
    }

    private void onQrcodeClick(View v) {
        // The robot notice is passed through StringHelper.toSafeString and stored in SessionHolder
        // before the decoder starts.
        String robotnotice = StringHelper.toSafeString((CharSequence) ChatSettings.FeatureFlags.getRobotNotice());
        SessionHolder.robotNotice = robotnotice;
        // 打开二维码识别页面
        QRCodeDecoderActivity.start(getActivity());
        dismiss();
    }

    /**
     * 带动画显示
     */
    public void showWithAnimation() {
        // A 300 ms rotation of the anchor from 0 to 45 degrees, reversed by dismiss.
        ObjectAnimator animator = ObjectAnimator.ofFloat(getAnchorView(), "rotation", 0, 45);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
        // -x ：是将菜单显示到锚view的左边
        super.showAsDropDown(getAnchorView(), -DensityUtil.dp2px(94f), DensityUtil.dp2px(0f));
        // The background is dimmed to 0.4 alpha while the menu is open.
        setBackgroundAlpha(0.4f);
    }

    @Override
    public void dismiss() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(getAnchorView(), "rotation", 45, 0);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
        // The reverse animation starts before the window closes, and alpha returns to 1
        // afterwards.
        super.dismiss();
        setBackgroundAlpha(1f);
    }
}
