/*
 * Drives the profile tab. onCreateView inflates a data-binding layout, and onActivityCreated
 * creates a UserPresenter and calls init. setupViews, the view-contract callback, subscribes to
 * the event engine, wires every click target and shows or hides the wallet, QR and share rows
 * according to ChatSettings feature flags. onUserCurrResp fills the header from a profile
 * response, caches the sign and stores the id, phone, email and extra data in UserInfoStore. User
 * info is reloaded by refresh, after each sign save, after a large zoom restore of the scroll
 * header and on a background event.
 */
package com.jalnetra.michat.feature.home.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.jalnetra.michat.R;
import com.jalnetra.michat.databinding.TioUserFragment3Binding;
import com.jalnetra.michat.feature.curr.detail.CurrDetailActivity;
import com.jalnetra.michat.feature.settings.SettingsActivity;
import com.jalnetra.michat.feature.share.friend.ShareFriendActivity;
import com.jalnetra.michat.util.StringHelper;
import com.jalnetra.michat.widget.HeadZoomScrollView;
import com.jalnetra.michat.yanxun.share.ShareActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.nortanex.androidutils.page.TioFragment;
import com.nortanex.androidutils.util.ClickUtils;
import com.nortanex.androidutils.widget.EditDialog;
import com.nortanex.httpclient.model.request.UpdateSignReq;
import com.nortanex.httpclient.model.response.UserCurrResp;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.event.UserBackgroundEvent;
import com.nortanex.qrcode.feature.qrcode_decoder.QRCodeDecoderActivity;
import com.nortanex.qrcode.feature.qrcode_my.MyQRCodeActivity;
import com.nortanex.wallet.feature.wallet.WalletActivity;

import java.io.File;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.net.ChatSettings;
import app.net.HttpCallback2;
import app.net.MediaEditInterceptor;
import app.net.PicSelectDialog;
import app.net.SelectorStyleFactory;
import app.net.UserContract;
import app.net.UserInfoStore;
import app.net.UserPresenter;

public class UserFragment extends TioFragment implements UserContract.View {

    private TioUserFragment3Binding binding;
    private UserPresenter presenter;

    /**
     * The presenter stays null until onActivityCreated runs, so calls made earlier are ignored.
     */
    public void refresh() {
        if (presenter != null) {
            presenter.loadUserInfo();
        }
    }

    private void onShareFriendClick(View v) {
        if (ClickUtils.isValidClick(v)) {
            // The id comes from UserInfoStore, which onUserCurrResp keeps up to date.
            ShareFriendActivity.start(getActivity(), String.valueOf(UserInfoStore.getUid()));
        }
    }

    /** QR Entry Events */

    private void onQrDecodeClick(View v) {
        QRCodeDecoderActivity.start(getActivity());
    }

    private void onMyQrClick(View v) {
        if (ClickUtils.isValidClick(v)){
            MyQRCodeActivity.start(getActivity());
        }
    }

    private void onWalletClick(View v) {
        if (ClickUtils.isValidClick(v)) {
            // The static wallet settings must be set before start, so the wallet opens with the
            // flags current at click time.
            WalletActivity.walletMode = ChatSettings.FeatureFlags.getWalletMode();
            WalletActivity.walletConfig = ChatSettings.FeatureFlags.getWalletConfig();
            WalletActivity.start(getActivity());
        }
    }

    /**
     * Creates the Sandbox folder under the app's external files directory if it is absent. It
     * returns that path with a trailing separator, so a file name can be appended directly.
     */
    private String getSandboxPath() {
        File externalFilesDir = getActivity().getExternalFilesDir("");
        File customFile = new File(externalFilesDir.getAbsolutePath(), "Sandbox");
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        return customFile.getAbsolutePath() + File.separator;
    }

    /**
     * Sign text from the last profile response; it stays null until the first response arrives.
     */
    private String sign;

    private void onSignClick(View v) {
        // With a cached sign the editor opens; before any response has arrived, a tap opens the
        // detail screen instead.
        if (sign != null) {
            // This is a multi-line editor capped at 50 characters and pre-filled with the current
            // sign.
            EditDialog dialog = new EditDialog(requireActivity())
                    .setEditHeight(200)
                    .setTitleText(getString(R.string.personal_sign))
                    .setHint(getString(R.string.good_sign))
                    .setConfirmText(getString(R.string.save))
                    .setMaxLength(50).setContent(sign)
                    .setSingleLine(false).setOnButtonClickListener(new EditDialog.OnButtonClickListener() {
                        @Override
                        public void onCancelClick(View view, EditDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirmClick(View view, String editText, EditDialog dialog) {
                            dialog.dismiss();
                            UpdateSignReq req = new UpdateSignReq(editText);
                            // Inside the listener, this refers to the anonymous button listener,
                            // so the request is tagged with it rather than with the fragment.
                            req.setCancelTag(this);
                            // Success and failure both reload user info, so the shown sign is
                            // re-read after every save attempt.
                            req.post(new HttpCallback2<Void>() {
                                @Override
                                public void onSuccess(Void resp) {
                                    ToastUtils.b(getString(R.string.save_success));
                                    presenter.loadUserInfo();
                                }

                                @Override
                                public void onFailure(String err) {
                                    presenter.loadUserInfo();
                                }
                            });
                        }
                    });
            dialog.show();
        } else {
            CurrDetailActivity.start3(getActivity());
        }
    }

    private void updateShareAppEntry() {
        binding.llShareApp.setVisibility(ChatSettings.FeatureFlags.isShareAppEnabled() ? View.VISIBLE : View.GONE);
    }

    private void updateShareEntry() {
        // When the flag is off the row is only hidden; a listener set on an earlier pass stays
        // attached.
        if (!ChatSettings.FeatureFlags.isShareFriendEnabled()) {
            binding.llShareFriend.setVisibility(View.GONE);
            return;
        }
        binding.llShareFriend.setVisibility(View.VISIBLE);
        binding.llShareFriend.setOnClickListener(this::onShareFriendClick);
    }

    /** CurrDetail Click Events */

    private void onFirstCurrDetailClick(View v) {
        // This handler matches the three below it; each one backs a different header view wired in
        // setupViews.
        CurrDetailActivity.start3(getActivity());
    }

    private void onSecondCurrDetailClick(View v) {
        CurrDetailActivity.start3(getActivity());
    }

    private void onThirdCurrDetailClick(View v) {
        CurrDetailActivity.start3(getActivity());
    }

    private void onFourthCurrDetailClick(View v) {
        CurrDetailActivity.start3(getActivity());
    }

    /** Settings Click Events */

    private void onSettingsClick(View v) {
        SettingsActivity.start(getActivity());
    }

    private void onPhotoPickClick(View v) {
        new PicSelectDialog(getActivity()).setListener(new PicSelectDialog.PicSelectListener() {
            @Override
            public void onOptionSelected(View v, int position, PicSelectDialog dialog) {
                // Position 0 goes through the first picker builder. Any other position opens the
                // PictureSelector gallery for one still image, with the original-size option, and
                // routes edits through MediaEditInterceptor with the sandbox path.
                if (position == 0) {
                    com.huantansheng.easyphotos.a.a(
                            getActivity(),
                            true
                    ).a("com.braor.gqondy.fileprovider").b(1334);
                } else {
                    PictureSelector.create(getActivity())
                            .openGallery(SelectMimeType.ofImage())
                            .setImageEngine(com.luck.picture.pictureselector.a.a())
                            .setSelectorUIStyle(new SelectorStyleFactory(getActivity()).create())
                            .setEditMediaInterceptListener(new MediaEditInterceptor(getSandboxPath(), getActivity()))
                            .setMaxSelectNum(1)
                            .setRecyclerAnimationMode(1)
                            .isWithSelectVideoImage(false)
                            .isMaxSelectEnabledMask(true)
                            .isFastSlidingSelect(false)
                            .isOriginalControl(true)
                            .forResult(1334);
                }
                dialog.dismiss();
            }

            @Override
            public void onDismissed(View v, PicSelectDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Override Methods
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.tio_user_fragment3, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created only after onCreateView, so the binding already exists when
        // init runs.
        presenter = new UserPresenter(this);
        presenter.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Share flags are re-read on every resume, so changes made while the tab was away appear
        // on return. The binding check covers a resume that happens without a created view.
        if (binding != null) {
            updateShareAppEntry();
            updateShareEntry();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Guarded because onActivityCreated may not have run.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Registering with the event engine first is what delivers onUserBackgroundEvent, on the main
     * thread as its Subscribe annotation requests.
     */
    @Override
    public void setupViews() {
        // 注册事件
        ImClient.getInstance().getEventEngine().register(this);

        // The nick stays blank until onUserCurrResp supplies it.
        binding.tvNick.setText("");

        binding.ivChangeBg.setOnClickListener(this::onPhotoPickClick);

        binding.llSettings.setOnClickListener(this::onSettingsClick);

        binding.llUserInfo.setOnClickListener(this::onFourthCurrDetailClick);
        binding.ivAvatar.setOnClickListener(this::onThirdCurrDetailClick);
        binding.llUserDetail.setOnClickListener(this::onSecondCurrDetailClick);
        binding.llProfileHeader.setOnClickListener(this::onFirstCurrDetailClick);

        binding.llShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity.start(getActivity());
            }
        });

        updateShareAppEntry();
        updateShareEntry();
        binding.llSign.setOnClickListener(this::onSignClick);

        // The wallet row and its divider are shown or hidden together.
        if (ChatSettings.FeatureFlags.isWalletEnabled()) {
            binding.llWallet.setVisibility(View.VISIBLE);
            binding.walletDivider.setVisibility(View.VISIBLE);
            binding.llWallet.setOnClickListener(this::onWalletClick);
        } else {
            binding.llWallet.setVisibility(View.GONE);
            binding.walletDivider.setVisibility(View.GONE);
        }

        if (ChatSettings.FeatureFlags.isMyQrCodeEnabled()) {
            binding.llMyQrCode.setVisibility(View.VISIBLE);
            binding.llMyQrCode.setOnClickListener(this::onMyQrClick);
        } else {
            binding.llMyQrCode.setVisibility(View.GONE);
        }

        binding.ivScan.setOnClickListener(this::onQrDecodeClick);

        binding.scrollView.setOnScrollListener(new HeadZoomScrollView.ZoomListener() {
            @Override
            public void onScrollChanged2(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onZoomRestored(float floatScale) {
                // Only a restore that reports a scale above 300 reloads; smaller values leave the
                // data as it is.
                if (floatScale > 300) {
                    presenter.loadUserInfo();
                }
            }
        });
    }

    @Override
    public void onUserCurrResp(UserCurrResp curr) {
        // isAdded matters because getString below needs an attached context and throws otherwise.
        if (curr != null
                && binding != null
                && isAdded() // Fragment 未添加时不更新界面
        ) {
            // Cached for the sign editor in onSignClick.
            sign = curr.sign;
            /*
             * UI 显示
             */
            binding.tvSign.setText(curr.sign);
            // The default is set first, so an empty backImg shows it and an earlier blurred image
            // is replaced. A null backImg is not equal to the empty string and still goes to
            // loadBlur.
            binding.ivBackground.setImageResource(R.drawable.default_bg);
            if (!Objects.equals(curr.backImg, "")) {
                binding.ivBackground.loadBlur(curr.backImg, 30.0F);
            }

            binding.tvNick.setText(StringHelper.toSafeString((CharSequence) curr.nick));
            binding.ivAvatar.loadAvatar(curr.avatar);

            /*
             * 保存用户信息
             */
            UserInfoStore.setUid((long) curr.id);
            UserInfoStore.setPhone(curr.phone);
            UserInfoStore.setEmail(curr.email);
            UserInfoStore.setExtData(new Gson().toJson(curr.extData));

            /*
             * UI 显示
             */
            binding.tvAccount.setText(getString(R.string.userinfo_account) + ":" + (ChatSettings.FeatureFlags.isShowUidAsAccount() ? curr.id : curr.loginname));

            // 设置性别
            binding.ivSex.setVisibility(View.VISIBLE);
            // The row is made visible just above, so a row hidden by an earlier response can
            // reappear. Here 1 and 2 pick the icon, and any other value hides it again.
            if (curr.sex == 1) {
                binding.ivSex.setImageResource(R.drawable.male_ico_new);
            } else if (curr.sex == 2) {
                binding.ivSex.setImageResource(R.drawable.female_icon_new);
            } else {
                binding.ivSex.setVisibility(View.GONE);
            }
        }
    }

    /*
     * 更新用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBackgroundEvent(UserBackgroundEvent ignored) {
        // refresh reloads only if the presenter exists, while the toast below shows either way.
        refresh();
        ToastUtils.b("修改成功");
    }
}
