/*
 * Lets the user preview and save a chat text size chosen on a five-step slider. setupViews
 * restores the saved step, derives the size from it, and syncs the slider and two preview texts.
 * Each slider release updates the step and size fields and resizes the previews. Nothing is stored
 * until the title bar's right button is tapped and the confirmation dialog accepted, which writes
 * both the size and the step to preferences.
 */
package com.jalnetra.michat.feature.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.c;
import com.jalnetra.michat.R;
import com.jalnetra.michat.util.PrefsHelper;
import com.jalnetra.michat.video.VideoConfig;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.widget.WtTitleBar;

import app.net.BrandLookHelper;
import app.net.ConfirmDialog;

public class FontSizeActivity extends TioActivity {
    private WtTitleBar titleBar;
    /**
     * Slider step from 0 to 4, kept alongside textSize so both can be saved together.
     */
    private int fontSizeType = 0;
    private int textSize = VideoConfig.BASE_FONT_SIZE;
    //字体大小 （小 12） （中 14） （大 16） （特大 18） （超大 20）
    private TextView previewTextLarge;
    private TextView previewTextSmall;
    private ControlFontSize fontPreview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_size);

        setupTitleBar();
        setupViews();
    }

    private void setupTitleBar() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog.ConfirmDialogBuilder("新的字体大小需要重启" + BrandLookHelper.getBrandNameOrDefault(FontSizeActivity.this)+"才能生效").setPositiveText("确定").setNegativeText("取消").setOnBtnListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(View v, ConfirmDialog dialog) {
                        // Both keys are written from the fields as they stand at confirmation, so
                        // the last slider selection is what gets saved; cancelling leaves
                        // preferences untouched.
                        PrefsHelper.putInt2("tio_font_size", textSize);
                        PrefsHelper.putInt2("font_size_type", fontSizeType);
                        ToastUtils.b("修改成功");
                        dialog.dismissDialog();
                        try {
                            // The 500 ms pause runs on the thread handling the click, before the
                            // final call.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        c.a(true);
                    }

                    @Override
                    public void onNegativeClick(View v, ConfirmDialog dialog) {
                        dialog.dismissDialog();
                    }
                }).build().show(FontSizeActivity.this);
            }
        });

    }

    private void setupViews() {
        previewTextLarge = findViewById(R.id.tv1);
        previewTextSmall = findViewById(R.id.tv2);
        fontPreview = findViewById(R.id.control_font);
        // Defaults to step 2 when nothing has been saved. The size is rebuilt from the step rather
        // than read from the "tio_font_size" key, so step 2 gives 12 + 2 * 2 = 16.
        fontSizeType = PrefsHelper.getInt2("font_size_type", 2);
        textSize = 12 + 2 * fontSizeType;
        previewTextLarge.setTextSize(textSize);
        previewTextSmall.setTextSize(textSize);
        ImageView ii = findViewById(R.id.ava1);
        ImageView iii = findViewById(R.id.ava2);
        // Places the thumb on the restored step before the slider is first drawn.
        fontPreview.setCurrentProgress(fontSizeType);
        fontPreview.setOnPointResultListener(new ControlFontSize.OnPointResultListener() {
            @Override
            public void onPointSelected(int result) {
                // Maps steps 0 to 4 onto 12, 14, 16, 18 and 20, the same rule as 12 + 2 * step.
                // Any other index falls through and keeps the previous values.
                switch (result) {
                    case 0:
                        fontSizeType = 0;
                        textSize = 12;
                        applyTextSize(textSize);
                        break;
                    case 1:
                        fontSizeType = 1;
                        textSize = 14;
                        applyTextSize(textSize);
                        break;
                    case 2:
                        fontSizeType = 2;
                        textSize = 16;
                        applyTextSize(textSize);
                        break;
                    case 3:
                        fontSizeType = 3;
                        textSize = 18;
                        applyTextSize(textSize);
                        break;
                    case 4:
                        fontSizeType = 4;
                        textSize = 20;
                        applyTextSize(textSize);
                        break;
                }
            }
        });
    }

    /**
     * setTextSize(float) takes scale-independent pixels, the TextView default unit.
     */
    private void applyTextSize(int p) {
        previewTextLarge.setTextSize(p);
        previewTextSmall.setTextSize(p);
    }
}
