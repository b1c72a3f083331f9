/*
 * Consent dialog that holds back an action until the service agreement and the privacy policy are
 * accepted. confirm() runs the listener at once when consent was already stored, and otherwise
 * shows the dialog. Accepting stores consent, dismisses the dialog and then runs the listener.
 * Declining stores refusal and finishes the activity. The two links open the agreement pages in an
 * in-app browser.
 */
package app.net;

import android.app.Activity;
import android.view.View;

import com.braor.gqondy.R;
import com.nortanex.androidutils.feature.TioBrowserActivity;
import com.nortanex.httpclient.model.request.AppUserAgreementReq;
import com.nortanex.httpclient.model.request.AppUserPolicyReq;

public class ProtectGuideDialog extends BaseDialog2 {
    // 是否同意
    private boolean agreed = PrivacyConfig.isAgreed();
    private Activity activity;
    private ConfirmListener listener;

    public ProtectGuideDialog(Activity activity, ConfirmListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tio_dialog_protect_guide;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        findView(R.id.tv_userProtocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUserAgreementReq userAgreementReq = new AppUserAgreementReq(com.blankj.utilcode.util.c.e());
                // The page address comes from the request object's url() and version; the privacy
                // policy link below uses the same query string.
                String url = userAgreementReq.url() + "?p_is_android=1&_lau=cn&version=" + userAgreementReq.version;
                TioBrowserActivity.startWithUrlAndTitle(activity, url, "服务协议");
            }
        });

        findView(R.id.tv_privatePolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUserPolicyReq appUserPolicyReq = new AppUserPolicyReq(com.blankj.utilcode.util.c.e());
                String url = appUserPolicyReq.url() + "?p_is_android=1&_lau=cn&version=" + appUserPolicyReq.version;
                TioBrowserActivity.startWithUrlAndTitle(activity, url, "隐私政策");
            }
        });
        findView(R.id.tv_negativeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusal is stored before the activity finishes, so the stored consent no longer
                // reads as agreed.
                PrivacyConfig.setAgreed(false);
                // 退出app
                activity.finish();
                ProtectGuideDialog.this.dismiss();
            }
        });
        findView(R.id.tv_positiveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyConfig.setAgreed(true);
                ProtectGuideDialog.this.dismiss();
                // The listener runs only after the dialog is dismissed, so the held-back action
                // starts with the dialog already closed.
                listener.onConfirm();
            }
        });
    }

    public void confirm() {
        if (!agreed){
            // 显示同意协议对话框
            super.show(activity);
        } else {
            listener.onConfirm();
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
