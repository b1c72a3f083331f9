/*
 * Shows the signed-in user's profile and lets them edit it. onCreate sets up the binding, the
 * presenter and a fixed crop file. Each onStart asks the presenter to refresh and separately loads
 * the friend greeting; the presenter answers through showUserInfo, which fills the rows and wires
 * their click handlers. Each editor posts one request tagged with this activity and, on success,
 * refreshes the presenter or reloads the greeting so the screen shows the server's current values.
 * An avatar change goes from the picker (request code 1333) to UCrop, which writes into cropUri,
 * and then to an upload of that file's path.
 */
package com.jalnetra.michat.feature.curr.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.jalnetra.michat.R;
import com.jalnetra.michat.databinding.TioCurrInfoActivityBinding;
import com.jalnetra.michat.feature.account.pwd.ModifyPwdActivity;
import com.jalnetra.michat.util.StringHelper;
import com.lanrafen.account.AppInfo;
import com.nortanex.androidutils.engine.GlideImageLoader;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.util.FileTypeUtils;
import com.nortanex.androidutils.util.LogUtils2;
import com.nortanex.androidutils.widget.EditTextDialog;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.request.FriendGreetingReq;
import com.nortanex.httpclient.model.request.UpdateAvatarReq;
import com.nortanex.httpclient.model.request.UpdateFriendGreetingReq;
import com.nortanex.httpclient.model.request.UpdateNickReq;
import com.nortanex.httpclient.model.request.UpdateSexReq;
import com.nortanex.httpclient.model.request.UpdateSignReq;
import com.nortanex.httpclient.model.response.FriendGreetingResp;
import com.nortanex.httpclient.model.response.UserCurrResp;
import com.nortanex.qrcode.feature.qrcode_my.MyQRCodeActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import app.net.AppSession;
import app.net.CurrDetailContract;
import app.net.CurrDetailPresenter;
import app.net.HttpCallback2;
import app.net.PicSelectDialog;
import app.net.SexSelectDialog;

/**
 * Implements CurrDetailContract.DetailView so the presenter created in onCreate can push profile
 * data back through showUserInfo.
 */
public class CurrDetailActivity extends TioActivity implements CurrDetailContract.DetailView {
    /**
     * Starts the screen with a plain Intent and no extras, because all profile data comes from the
     * presenter and the greeting request.
     */
    public static void start3(Context context) {
        context.startActivity(new Intent(context, CurrDetailActivity.class));
    }

    /**
     * Set in onCreate; every view access in this class goes through it, so no handler may run
     * before onCreate.
     */
    private TioCurrInfoActivityBinding binding;
    /**
     * Created in onCreate and detached in onDestroy; the refresh calls after successful edits rely
     * on it still being attached.
     */
    private CurrDetailPresenter presenter;
    /**
     * Points to one fixed JPEG in the cache dir, so each new crop overwrites the last one, and
     * onCropResult reads the upload path from here.
     */
    private Uri cropUri;

    /**
     * Called again on every refresh, so listeners are rebound each time and the nick and sign
     * editors close over the latest resp. They then open with the current server values and not
     * with stale ones.
     */
    @Override
    public void showUserInfo(final UserCurrResp resp) {
        // The optional row's visibility is read from the feature flags on every call, so a flag
        // change shows up on the next refresh.
        if (AppSession.FeatureFlags.isOptionalItemVisible()) {
            binding.rlOptionalItem.setVisibility(View.VISIBLE);
        } else {
            binding.rlOptionalItem.setVisibility(View.GONE);
        }
        binding.ivAvatar.loadUrl(resp.avatar);
        binding.tvNick.setText(StringHelper.toSafeString((CharSequence) resp.nick));
        binding.tvSex.setText(StringHelper.toSafeString((CharSequence) resp.getSex()));
        binding.tvSign.setText(StringHelper.toSafeString((CharSequence) resp.sign));
        binding.tvRegion.setText(StringHelper.toSafeString((CharSequence) resp.getRegion()));
        binding.tvEmail.setText(StringHelper.toSafeString((CharSequence) resp.email));
        binding.tvPhone.setText(StringHelper.toSafeString((CharSequence) resp.phone));
        binding.rlModifyPwd.setOnClickListener(this::modifyPassword);
        binding.rlNick.setOnClickListener(v -> editNick(resp, v));
        binding.rlSign.setOnClickListener(v -> editSign(resp, v));
        binding.rlSex.setOnClickListener(this::showSexPicker);
        binding.rlAvatar.setOnClickListener(this::showAvatarPicker);
        // When the QR feature is off the row is hidden completely and is not just left
        // unclickable; this row is reached through findViewById and not through the binding.
        if (AppSession.FeatureFlags.isQrCodeEnabled()) {
            findViewById(R.id.rl_qrcode).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyQRCodeActivity.start(CurrDetailActivity.this.getActivity());
                }
            });
        } else {
            findViewById(R.id.rl_qrcode).setVisibility(View.GONE);
        }
        // String.valueOf turns the id into text; an int passed straight to setText would be read
        // as a string resource id.
        binding.tvId.setText(String.valueOf(resp.id));
        // Unlike the fields above, loginname is passed directly without the StringHelper wrapping.
        binding.tvLoginName.setText(resp.loginname);
    }

    /**
     * Handles two steps in turn: the picker result (1333) starts a crop, and the crop result
     * (UCrop.REQUEST_CROP) starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker result is not checked for RESULT_OK; a cancelled pick arrives with null data
        // or an empty list, and both cases return early.
        if (requestCode == 1333) {
            if(data == null) return;
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
            LogUtils2.log(String.valueOf(resultPhotos));
            if (resultPhotos == null || resultPhotos.size() == 0) return;

            // Only the first selected photo is used, and a pick that is not an image by its path
            // is dropped without any message.
            Photo photo = resultPhotos.get(0);
            if (FileTypeUtils.isImage(photo.path) || FileTypeUtils.isPicture(photo.path)) {
                UCrop.Options options = new UCrop.Options();
                options.setToolbarColor(getResources().getColor(R.color.white));
                options.setStatusBarColor(getResources().getColor(R.color.white));
                options.setToolbarWidgetColor(getResources().getColor(R.color.black));
                options.setHideBottomControls(true);
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                // Crops to a square and caps the output at 512x512, saved as JPEG at quality 100
                // into cropUri; for example, a 1200x800 photo becomes a 1:1 region scaled down to
                // at most 512x512.
                UCrop.of(photo.uri, cropUri)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(512, 512)
                        .withOptions(options)
                        .start(this, UCrop.REQUEST_CROP);

            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            onCropResult(data);
        }
    }

    /**
     * Reads the path from cropUri, which was given to UCrop as the destination, and not from the
     * result Intent. Any exception on the way shows the cannot-crop toast instead of uploading.
     */
    private void onCropResult(Intent data) {
        try {
            String filePath = cropUri.getPath();
            uploadAvatar(filePath);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.cannot_crop_pic), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.tio_curr_info_activity);
        binding.titleBar.setTitle(getString(R.string.person_info));
        presenter = new CurrDetailPresenter(this);
        // A file Uri inside the app cache dir, built once per activity instance and reused for
        // every crop.
        cropUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching after super lets the presenter stop calling back into a view that is being
        // torn down.
        presenter.detach();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs on every onStart, the profile and greeting also reload when the user
        // comes back from the password, QR, picker or crop screens.
        presenter.refresh();
        loadGreeting();
    }

    private void modifyPassword(View view) {
        if (AppSession.FeatureFlags.useLocalModifyPwd()) {
            ModifyPwdActivity.start(getActivity());
        } else {
            ModifyPwdActivity.start(getActivity());
        }
    }

    /**
     * The nick editor limits input to 20 via setMaxLength and closes before the request is sent,
     * so on failure only an error toast remains.
     */
    private void editNick(UserCurrResp resp, View v) {
        new EditTextDialog(this)
                .setInputHeight(100)
                .setTitleText(getString(R.string.nick))
                .setHint(getString(R.string.good_nick))
                .setPositiveText(getString(R.string.save))
                .setMaxLength(20)//输入框字符长度
                .setContent(resp.nick)
                .setMultiLine(false)
                .setListener(new EditTextDialog.OnEditListener() {
                    @Override
                    public void onCancel(View v, EditTextDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View v, String text, EditTextDialog dialog) {
                        //非空验证
                        if (TextUtils.isEmpty(text)) {
                            // Empty input keeps the dialog open so the user can correct it.
                            ToastUtils.b(getString(R.string.nick_not_empty));
                            return;
                        }

                        //长度验证，昵称长度是按字节算的,所有建议不要用substring()进行截取昵称
                        try {
                            // The minimum is counted in UTF-8 bytes of the trimmed text, not in
                            // characters. For example, with requireLongNick a single Chinese
                            // character is 3 bytes, and 3 < 4 rejects it, while "abcd" (4 bytes)
                            // passes; without the flag any non-blank text passes.
                            final int minNickLen = AppInfo.requireLongNick ? 4 : 1;
                            if (text.trim().getBytes("utf-8").length < minNickLen) {
                                TioToast.show(String.format(Locale.getDefault(), getString(R.string.nick_not_low), minNickLen));
                                return;
                            }
                        } catch (UnsupportedEncodingException e) {
                            // If the encoding is unavailable the length check is skipped and the
                            // nick is still submitted.
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                        //提交网络请求保存昵称
                        UpdateNickReq req = new UpdateNickReq(text);
                        req.setCancelTag(CurrDetailActivity.this);
                        req.post(new HttpCallback2<Void>() {
                            @Override
                            public void onSuccess(Void resp) {
                                ToastUtils.b(getString(R.string.repair_success));
                                presenter.refresh();
                            }

                            @Override
                            public void onFailure(String error) {
                                if (!TextUtils.isEmpty(error)) TioToast.show(error);
                            }
                        });

                    }
                })
                .show();
    }

    /**
     * The signature has no client-side validation, so an empty signature is submitted as is; the
     * limit is 50 via setMaxLength.
     */
    private void editSign(UserCurrResp resp, View v) {
        new EditTextDialog(this)
                .setInputHeight(200)
                .setTitleText(getString(R.string.personal_sign))
                .setHint(getString(R.string.good_sign))
                .setPositiveText(getString(R.string.save))
                .setMaxLength(50)//输入框字符长度
                .setContent(resp.sign)
                .setMultiLine(false)
                .setListener(new EditTextDialog.OnEditListener() {
                    @Override
                    public void onCancel(View v, EditTextDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View v, String text, EditTextDialog dialog) {
                        dialog.dismiss();
                        //提交网络请求保存签名
                        UpdateSignReq req = new UpdateSignReq(text);
                        req.setCancelTag(CurrDetailActivity.this);
                        req.post(new HttpCallback2<Void>() {
                            @Override
                            public void onSuccess(Void resp) {
                                ToastUtils.b(getString(R.string.save_success));
                                presenter.refresh();
                            }

                            @Override
                            public void onFailure(String error) {
                                // A failure also refreshes, so the row goes back to whatever the
                                // server holds and no error text is shown.
                                presenter.refresh();
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Any outcome other than a non-null member response, including a request failure, hides the
     * greeting row by passing null to showGreeting.
     */
    private void loadGreeting() {
        FriendGreetingReq req = new FriendGreetingReq();
        req.setCancelTag(this);
        req.get(new HttpCallback2<FriendGreetingResp>() {
            @Override
            public void onSuccess(FriendGreetingResp resp) {
                if (resp == null || !resp.isMember()) {
                    showGreeting(null);
                    return;
                }
                showGreeting(resp);
            }

            @Override
            public void onFailure(String error) {
                showGreeting(null);
            }
        });
    }

    /**
     * Null hides both the row and its divider and clears the click listener, so a hidden row
     * cannot open the editor.
     */
    private void showGreeting(FriendGreetingResp resp) {
        if (resp == null) {
            binding.rlFriendGreeting.setVisibility(View.GONE);
            binding.friendGreetingDivider.setVisibility(View.GONE);
            binding.rlFriendGreeting.setOnClickListener(null);
            return;
        }

        binding.rlFriendGreeting.setVisibility(View.VISIBLE);
        binding.friendGreetingDivider.setVisibility(View.VISIBLE);

        String greeting = resp.text == null ? "" : resp.text;
        // A null or blank greeting shows the "unset" label, but the editor still opens with the
        // raw text, which may be blank.
        binding.tvFriendGreeting.setText(TextUtils.isEmpty(greeting.trim()) ? getString(R.string.friend_greeting_unset) : greeting);

        final String finalGreeting = greeting;
        // A non-positive server limit falls back to 500; for example, maxlen 0 gives 500 and
        // maxlen 200 stays 200.
        final int maxlen = resp.maxlen > 0 ? resp.maxlen : 500;
        binding.rlFriendGreeting.setOnClickListener(v -> onGreetingClick(finalGreeting, maxlen, v));
    }

    private void onGreetingClick(String greeting, int maxlen, View v) {
        editGreeting(greeting, maxlen);
    }

    /**
     * Unlike the nick and sign editors, this dialog stays open until the save succeeds, so after a
     * failure the user can fix the text and retry.
     */
    private void editGreeting(String currentGreeting, int maxlen) {
        new EditTextDialog(this)
                .setInputHeight(200)
                .setTitleText(getString(R.string.friend_greeting))
                .setHint(getString(R.string.friend_greeting_desc))
                .setPositiveText(getString(R.string.save))
                .setMaxCount(maxlen)
                .setContent(currentGreeting)
                .setMultiLine(true)
                .setListener(new EditTextDialog.OnEditListener() {
                    @Override
                    public void onCancel(View v, EditTextDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View v, String text, EditTextDialog dialog) {
                        // The text is trimmed before sending, and an empty result is still
                        // submitted, which lets the user clear the greeting.
                        String newGreeting = text == null ? "" : text.trim();

                        UpdateFriendGreetingReq req = new UpdateFriendGreetingReq(newGreeting);
                        req.setCancelTag(CurrDetailActivity.this);
                        req.post(new HttpCallback2<String>() {
                            @Override
                            public void onSuccess(String message) {
                                dialog.dismiss();
                                // Shows the server's message when it sends one and falls back to
                                // the generic save-success string otherwise; the greeting is then
                                // fetched again to show the stored value.
                                ToastUtils.b(TextUtils.isEmpty(message) ? getString(R.string.save_success) : message);
                                loadGreeting();
                            }

                            @Override
                            public void onFailure(String error) {
                                if (!TextUtils.isEmpty(error)) TioToast.show(error);
                            }
                        });
                    }
                })
                .show();
    }

    private void showSexPicker(View v) {
        new SexSelectDialog(this)
                .setListener(new SexSelectDialog.SexSelectListener() {
                    @Override
                    public void onSelect(View v, int sex, SexSelectDialog dialog) {
                        // The chosen int is sent as its decimal string, so 1 becomes "1"; the
                        // request starts before the dialog closes.
                        updateSex(sex + "");
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel2(View v, SexSelectDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void updateSex(String sex) {
        UpdateSexReq req = new UpdateSexReq(sex);
        req.setCancelTag(this);
        req.post(new HttpCallback2<Void>() {
            @Override
            public void onSuccess(Void resp) {
                ToastUtils.b(getString(R.string.repair_success));
                presenter.refresh();
            }

            @Override
            public void onFailure(String error) {
                // A failure leaves the shown sex unchanged, because only a success triggers a
                // refresh.
                if (!TextUtils.isEmpty(error)) TioToast.show(error);
            }
        });
    }

    private void showAvatarPicker(View v) {
        new PicSelectDialog(this)
                .setListener(new PicSelectDialog.PicSelectListener() {
                    @Override
                    public void onOptionSelected(View v, int index, PicSelectDialog dialog) {
                        // Option 0 and every other index both return through request code 1333,
                        // which onActivityResult matches to start the crop.
                        if (index == 0) {
                            //  拍照
                            com.huantansheng.easyphotos.a.a(CurrDetailActivity.this, true)
                                    .a("com.braor.gqondy.fileprovider")
                                    .b(1333);
                        } else {
                            //  相册
                            com.huantansheng.easyphotos.a.a(CurrDetailActivity.this,
                                    false,
                                    true,
                                    GlideImageLoader.getInstance())
                                    .a("com.braor.gqondy.fileprovider")
                                    .b(false)
                                    .e(false)
                                    .a(1)
                                    .d(false)
                                    .c(true)
                                    .b(1333);
                        }
                        // Dismissed after the picker launch call, whichever option was chosen.
                        dialog.dismiss();
                    }


                    @Override
                    public void onDismissed(View v, PicSelectDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The argument is the local path of the cropped file from cropUri, and it is sent with
     * upload() instead of post(); on success a refresh loads the new avatar URL into ivAvatar.
     */
    private void uploadAvatar(String url) {
        UpdateAvatarReq req = new UpdateAvatarReq(url);
        req.setCancelTag(this);
        req.upload(new HttpCallback2<Void>() {
            @Override
            public void onSuccess(Void resp) {
                ToastUtils.b(getString(R.string.repair_success));
                presenter.refresh();
            }

            @Override
            public void onFailure(String error) {
                if (!TextUtils.isEmpty(error)) TioToast.show(error);
            }
        });
    }
}
