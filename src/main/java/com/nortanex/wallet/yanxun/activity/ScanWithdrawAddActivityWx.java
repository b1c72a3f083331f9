/*
 * Uploads a payment voucher image, with an amount and pay type in mode 5 or the image alone
 * otherwise. An album result arriving with request code 1334 is cropped by UCrop into a square
 * JPEG of at most 512 px, stored in a fixed cache file. The crop result, code 69, shows that
 * bitmap in both image views and sets imageReady, which submit requires. Submit sends the cached
 * file through AddPaymentReceiptRequest in mode 5, which also opens BillActivity, or through
 * UpdatePaymentReceiptReq otherwise. The uploading flag blocks repeat submits until a callback
 * clears it. PaymentConfig supplies the tips text and which pay-type tabs appear.
 */
package com.nortanex.wallet.yanxun.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lzy.okgo.request.base.Request;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.util.FileUtil;
import com.nortanex.androidutils.util.LogUtils2;
import com.nortanex.androidutils.widget.WtTitleBar;
import com.nortanex.httpclient.model.BaseResp;
import com.nortanex.httpclient.model.request.AddPaymentReceiptRequest;
import com.nortanex.httpclient.model.request.UpdatePaymentReceiptReq;
import com.nortanex.httpclient.model.response.UpPayResp;
import com.nortanex.wallet.R;
import com.nortanex.wallet.feature.bill.BillActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;

import app.net.HttpCallback2;
import app.net.PaymentConfig;
import app.net.UploadDialog;

public class ScanWithdrawAddActivityWx extends TioActivity {
    /**
     * Type 5 switches the screen to the voucher-with-amount mode, and all other values upload the
     * image alone.
     */
    private int addType; // 1 wx 2 zhifubao 3yinhangka


    /**
     * Passes the type through the "add_type" extra that onCreate reads.
     */
    public static void start4(Context context, int addType) {
        Intent intent = new Intent(context, ScanWithdrawAddActivityWx.class);
        intent.putExtra("add_type", addType);
        context.startActivity(intent);
    }

    /**
     * True only after a successful crop result arrives; cleared again as soon as a new album pick comes in.
     */
    private boolean imageReady;
    private ImageView icon1Iv;
    private ImageView icon2Iv;
    /**
     * A fixed cache file, so each crop overwrites the previous one and the upload always reads the
     * latest.
     */
    private Uri cropUri;
    /**
     * Set just before an upload starts and cleared by every success or failure callback, or by the
     * catch in uploadImage. While it is true, submit taps do nothing.
     */
    private boolean uploading;
    private LinearLayout moneyLayout;
    private Button submitBtn;
    private TextView tipsTv;
    private void onIconClick(View v) {
        showUploadDialog();
    }
    private void onShowUploadDialogClick(View v) {
        showUploadDialog();
    }

    /**
     * Checks in order: an image must be cropped, type 5 needs a non-empty amount, and then the
     * in-flight guard applies. Only emptiness is checked; the amount text is sent as entered.
     */
    private void onSubmitClick(View v) {
        if (imageReady) {
            EditText et_money = findViewById(R.id.et_money);
            if (addType == 5) {
                String money = et_money.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    ToastUtils.b(getString(R.string.w_input_recharge_amount));
                    return;
                }
            }
            if (uploading){
                return;
            }
            // Set before the call, so a second tap during the request returns at the guard above.
            uploading = true;
            uploadImage(et_money.getText().toString());
        } else {
            ToastUtils.b(getString(R.string.w_upload_pay_voucher));
        }
    }

    private TextView tab1Tv;
    private TextView tab2Tv;
    private TextView tab3Tv;
    private TextView tab4Tv;

    private void uploadImage(String money) {
        try {
            // An exception thrown synchronously while building or starting the upload is caught
            // here and resets the flag, so submit works again.
            String imagePath = cropUri.getPath();
            uploadPayment(imagePath,money);
        } catch (Exception e) {
            uploading = false;
            Toast.makeText(this, getString(R.string.cannot_crop_pic), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Starts at "1" even when config hides tab 1. It is sent only in mode 5.
     */
    private String payType = "1";

    /**
     * The matching tab gets white text on green and the others black on grey, e.g. "3" highlights
     * only tab3.
     */
    private void setPayType(String type) {
        payType = type;
        tab1Tv.setTextColor(ContextCompat.getColor(this, "1".equals(type) ? R.color.white : R.color.black));
        tab2Tv.setTextColor(ContextCompat.getColor(this, "2".equals(type) ? R.color.white : R.color.black));
        tab3Tv.setTextColor(ContextCompat.getColor(this, "3".equals(type) ? R.color.white : R.color.black));
        tab4Tv.setTextColor(ContextCompat.getColor(this, "4".equals(type) ? R.color.white : R.color.black));
        tab1Tv.setBackgroundResource("1".equals(type) ? R.drawable.shape_green_5dp : R.drawable.shape_hui_x_5dp);
        tab2Tv.setBackgroundResource("2".equals(type) ? R.drawable.shape_green_5dp : R.drawable.shape_hui_x_5dp);
        tab3Tv.setBackgroundResource("3".equals(type) ? R.drawable.shape_green_5dp : R.drawable.shape_hui_x_5dp);
        tab4Tv.setBackgroundResource("4".equals(type) ? R.drawable.shape_green_5dp : R.drawable.shape_hui_x_5dp);
    }

    private void uploadPayment(String imagePath,String money) {
        // Mode 5 sends the image path, amount text and pay type. On success it opens BillActivity
        // with 1 before finishing. onStart and onFinish only print progress.
        if(addType == 5){
            AddPaymentReceiptRequest request = new AddPaymentReceiptRequest(imagePath, money, payType);
            request.setCancelTag(this);
            request.upload(new HttpCallback2<UpPayResp>() {
                @Override
                public void onSuccess(UpPayResp result) {
                    uploading = false;
                    BillActivity.start(ScanWithdrawAddActivityWx.this,1);
                    ToastUtils.b(getString(R.string.w_upload_success));
                    finish();
                }

                @Override
                public void onStart(Request<BaseResp<UpPayResp>, ? extends Request> request) {
                    super.onStart(request);
                    // 开始上传
                    System.out.println("Upload started");
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // 上传结束
                    System.out.println("Upload finished");
                }

                @Override
                public void onFailure(String message) {
                    uploading = false;
                    System.out.println("Upload failed: " + message);
                    ToastUtils.b(getString(R.string.w_upload_fail));
                }
            });
        } else {
            // Other types send the image path only, and the amount text is not used.
            UpdatePaymentReceiptReq req = new UpdatePaymentReceiptReq(imagePath);
            req.setCancelTag(this);
            req.upload(new HttpCallback2<Void>() {
                @Override
                public void onSuccess(Void data) {
                    uploading = false;
                    ToastUtils.b(getString(R.string.w_upload_success));
                    finish();
                }

                @Override
                public void onFailure(String message) {
                    uploading = false;
                    ToastUtils.b(getString(R.string.w_upload_fail));
                }
            });
        }
    }

    private void initTitleBar() {
        WtTitleBar titleBar = findViewById(R.id.titleBar);
        // Only type 1 gets the add-WeChat title; all others, including 5, get the voucher title.
        titleBar.setTitle(getString(addType == 1 ? R.string.w_add_wx_account : R.string.w_upload_voucher_title));
    }

    private void setListeners() {
        findViewById(R.id.sure_band_btn)
                .setOnClickListener(view -> onSubmitClick(view));
        findViewById(R.id.add_icon)
                .setOnClickListener(view -> onIconClick(view));
        findViewById(R.id.add_icon2)
                .setOnClickListener(view -> onShowUploadDialogClick(view));
    }

    private void showUploadDialog() {
        // This callback only shows a short message and changes none of this activity's state.
        // imageReady and the preview change only in onActivityResult.
        HttpCallback2<Void> callback2 = new HttpCallback2<Void>() {
            @Override
            public void onSuccess(Void data) {
                Toast.makeText(ScanWithdrawAddActivityWx.this, getString(R.string.w_upload_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(ScanWithdrawAddActivityWx.this, getString(R.string.w_upload_fail), Toast.LENGTH_SHORT).show();
            }

        };
        UploadDialog uploadDialog = new UploadDialog(this, callback2);
        uploadDialog.attach(this);
        uploadDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_withdraw_add_wx);
        submitBtn = findViewById(R.id.sure_band_btn);
        moneyLayout = findViewById(R.id.ll_money);
        icon1Iv = findViewById(R.id.add_icon);
        icon2Iv = findViewById(R.id.add_icon2);

        tipsTv = findViewById(R.id.tv_tips);

        PaymentConfig config = PaymentConfig.getInstance();

        tipsTv.setText(config.getTipsText());

        addType = getIntent().getIntExtra("add_type", 1);
        // Mode 5 relabels the button, shows the amount row and tips, and hides the first image
        // view. Other modes hide the tips.
        if (addType == 5) {
            submitBtn.setText(getString(R.string.sure));
            moneyLayout.setVisibility(View.VISIBLE);
            icon1Iv.setVisibility(View.GONE);
            tipsTv.setVisibility(View.VISIBLE);
        }else {
            tipsTv.setVisibility(View.GONE);
        }

        // Must be set before any crop starts or submit reads its path.
        cropUri = Uri.fromFile(new File(getCacheDir(), "cropImage1.jpeg"));

        initTitleBar();
        setListeners();
        // setPayType is not called here, so payType starts at "1" without any tab styled by code.
        tab1Tv = findViewById(R.id.tv_1);
        tab2Tv = findViewById(R.id.tv_2);
        tab3Tv = findViewById(R.id.tv_3);
        tab4Tv = findViewById(R.id.tv_4);
        tab1Tv.setOnClickListener(v -> onTab1Click(v));
        tab2Tv.setOnClickListener(v -> onTab2Click(v));
        tab3Tv.setOnClickListener(v -> onTab3Click(v));
        tab4Tv.setOnClickListener(v -> onTab4Click(v));


        tab1Tv.setVisibility(config.isPayType1Enabled() ? View.VISIBLE : View.GONE);
        tab2Tv.setVisibility(config.isPayType2Enabled() ? View.VISIBLE : View.GONE);
        tab3Tv.setVisibility(config.isPayType3Enabled() ? View.VISIBLE : View.GONE);
        tab4Tv.setVisibility(config.isPayType4Enabled() ? View.VISIBLE : View.GONE);
    }

    private void onTab1Click(View view) {
        setPayType("1");
    }

    private void onTab2Click(View view) {
        setPayType("2");
    }

    private void onTab3Click(View view) {
        setPayType("3");
    }

    private  void onTab4Click(View view) {
        setPayType("4");
    }

    /**
     * 选图片回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1334: album picker result, 69: crop result
        if (requestCode == 1334) {
            // A null result keeps the earlier image and imageReady unchanged.
            if (null == data) {
                return;
            }
            // Cleared before cropping, so a cancelled crop leaves submit blocked even though the
            // cache file still holds the previous crop.
            imageReady = false;
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
            LogUtils2.log(String.valueOf(resultPhotos));
            // An empty selection returns with imageReady already false.
            if (resultPhotos == null || resultPhotos.size() == 0) return;
            Photo photo = resultPhotos.get(0);
            // Only the first photo is used, and an invalid path starts no crop.
            if (FileUtil.isValidFile(photo.path)) {
                UCrop.Options options = new UCrop.Options();
                options.setToolbarColor(getResources().getColor(R.color.white));
                options.setStatusBarColor(getResources().getColor(R.color.white));
                options.setToolbarWidgetColor(getResources().getColor(R.color.black));
                options.setHideBottomControls(true);
                options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                options.setCompressionQuality(100);
                // Square aspect, at most 512×512, JPEG at quality 100, written to cropUri. The
                // result returns with request code 69.
                UCrop.of(photo.uri, cropUri)
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(512, 512)
                        .withOptions(options)
                        .start(this, 69);
            }
        } else if (requestCode == 69 && resultCode == RESULT_OK) {
            // Decodes the cached crop once, and both image views show the same bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(cropUri.getPath());
            icon1Iv.setImageBitmap(bitmap);
            icon2Iv.setImageBitmap(bitmap);
            imageReady = true;
        }
    }
}
