/*
 * Shows a saved WeChat receiving account's image and lets the user replace or delete it. onCreate
 * rebuilds the account from JSON, loads its image from the address in remark and fixes a cache
 * file as the crop target. An EasyPhotos result arriving under request code 1334 is cropped with
 * UCrop into that file. A successful crop uploads the file with the account id and previews it
 * locally, so the save button only closes the screen.
 */
package com.nortanex.wallet.yanxun.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.util.FileUtil;
import com.nortanex.androidutils.util.LogUtils2;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.request.UpdatePaymentWXReq;
import com.nortanex.httpclient.model.request.UserRecieverAccountDeleteReq;
import com.nortanex.httpclient.model.response.UserRecieverAccountResp;
import com.nortanex.wallet.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

import app.net.HttpCallback2;

public class ScanWithdrawUpdateActivityWx extends TioActivity {
    private TioImageView iconView;

    private UserRecieverAccountResp.UserWithdrawAccount model;
    /**
     * Points at the fixed cache file cropImage.jpeg. Each crop overwrites it, and onCropResult
     * reads its path.
     */
    private Uri cropUri;

    /**
     * The "drawSelectType" key must match the one onCreate reads; the list screen sends the
     * account serialised by Gson.
     */
    public static void launch(Context context, String model) {
        Intent intent = new Intent(context, ScanWithdrawUpdateActivityWx.class);
        intent.putExtra("drawSelectType", model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_withdraw_update_wx);
        // Views are looked up before the model is parsed because the lines after parsing load the
        // image into iconView.
        findViews();
        String SelectType = getIntent().getStringExtra("drawSelectType");
        model = new Gson().fromJson(SelectType, UserRecieverAccountResp.UserWithdrawAccount.class);
        iconView.loadUrl(model.getRemark());
        cropUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        initTitleBar();
        initListeners();
    }

    private void initTitleBar() {
        String barTitle = getString(R.string.w_modify_wx_account);
        WtTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(barTitle);
    }

    private void findViews() {
        iconView = findViewById(R.id.add_icon);
    }

    private void initListeners() {
        findViewById(R.id.sure_band_btn).setOnClickListener(this::onSaveClick);
        findViewById(R.id.sure_delete_btn).setOnClickListener(this::onDeleteClick);
    }

    private void onSaveClick(View view) {
        finish();
    }

    private void onDeleteClick(View view) {
        submitDelete();
    }

    private void updateWxPayment(String photoUrl) {
        // Uploads the local file path with the account id; onCropResult shows the preview without
        // waiting for this request to finish.
        UpdatePaymentWXReq req = new UpdatePaymentWXReq(photoUrl, model.getId());

        req.setCancelTag(this);
        req.upload(new HttpCallback2<Void>() {
            @Override
            public void onFailure(String errorDesc) {
                ToastUtils.b("");
            }

            @Override
            public void onSuccess(Void aVoid) {
                ToastUtils.b("");
            }
        });
    }

    private void submitDelete() {
        // Deletion sends only the account id, and a success closes the screen so the list reloads
        // on resume.
        UserRecieverAccountDeleteReq req = new UserRecieverAccountDeleteReq(model.getId());
        req.setCancelTag(this);
        req.post(new HttpCallback2<String>() {

            @Override
            public void onSuccess(String s) {
                ToastUtils.b(getString(R.string.del_success));
                finish();
            }

            @Override
            public void onFailure(String s) {
                ToastUtils.b(s);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理返回数据
        if (requestCode == 1334) {
            if (data == null) {
                return;
            }

            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
            LogUtils2.log(String.valueOf(resultPhotos));
            if (resultPhotos == null || resultPhotos.size() == 0) {
                return;
            }

            Photo result = resultPhotos.get(0);

            // Paths that FileUtil rejects are skipped without a message. The crop is fixed at a
            // 1:1 ratio and written as JPEG into cropUri.
            if (FileUtil.isValidFile(result.path)) {
                UCrop.Options options = new UCrop.Options();
                options.setToolbarColor(getResources().getColor(R.color.white));
                options.setStatusBarColor(getResources().getColor(R.color.white));
                options.setToolbarWidgetColor(getResources().getColor(R.color.black));
                options.setHideBottomControls(true);
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);

                //最终要裁剪后的大小
                UCrop.of(result.uri, cropUri)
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
     * The crop output is always the fixed cropUri file, so the returned intent is not read. The
     * upload starts before the local preview, and an exception from either one shows the
     * cannot-crop toast.
     */
    private void onCropResult(Intent data) {
        try {
            final String path = cropUri.getPath();
            updateWxPayment(path);
            iconView.loadFile(path);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.cannot_crop_pic), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
