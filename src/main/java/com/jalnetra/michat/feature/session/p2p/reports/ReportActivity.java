/*
 * Collects a written complaint and picked images about another user, then sends them as one
 * report. The grid adapter shows the chosen image paths plus a trailing add cell. Tapping the add
 * cell opens the photo picker, whose result comes back through onActivityResult and grows
 * imagePaths. On submit, images are uploaded first: every request is enqueued together, each
 * success adds its returned URL to uploadedUrls, and a synchronized counter tracks requests still
 * outstanding. When the counter reaches zero with no failure, submitReport sends the text, the
 * three values from the launching intent and the URLs.
 */
package com.jalnetra.michat.feature.session.p2p.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ag;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.jalnetra.michat.R;
import com.jalnetra.michat.util.AppStorage;
import com.jalnetra.michat.yanxun.view.MyGridView;
import com.nortanex.androidutils.engine.GlideImageLoader;
import com.nortanex.androidutils.page.TioActivity;
import com.nortanex.androidutils.util.LogUtils2;
import com.nortanex.androidutils.widget.TioToast;
import com.nortanex.httpclient.model.request.AddReportsReq;
import com.nortanex.httpclient.model.request.UploadReportImgReq;
import com.nortanex.httpclient.model.response.UploadReportImgResp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.net.DialogManager;
import app.net.HttpCallback2;

public class ReportActivity extends TioActivity {

    /**
     * Root layout, used only as the anchor view handed to the image browser in previewImage.
     */
    private RelativeLayout reportLayout;
    //输入框
    private EditText contentEdit;
    //网格
    private MyGridView gridView;
    //提交按钮
    private TextView submitButton;
    //类型
    private TextView typeText;
    //次数--->x/9
    private TextView countText;
    //已选图片路径
    private ArrayList<String> imagePaths;
    //图片适配器
    private ImageGridAdapter adapter;
    //被举报者ID
    private String reportUid;
    //消息类型
    private String msgType;
    //举报类型
    private String reportType;
    //举报内容
    private String content;
    //上传的图片集合
    private Set<String> uploadedUrls = new HashSet<>();
    //待上传数量
    volatile int pendingUploads;
    //本轮是否有图片上传失败
    private volatile boolean uploadFailed;

    /**
     * Packs the three values under the extra keys that onCreate reads back; the caller's
     * reportType text is both displayed and submitted.
     */
    public static void start(Context context, String reportUid,String msgType, String reportType) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("reportUid", reportUid);
        intent.putExtra("msgType", msgType);
        intent.putExtra("reportType", reportType);
        context.startActivity(intent);
    }

    /**
     * Backs the image grid with two cell kinds: type 0 shows the picked image at the same index in
     * imagePaths, and type 1 is the add cell that opens the picker.
     */
    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // With nothing picked, the single cell is the add cell.
            if (imagePaths.size() == 0) {
                return 1;
            }
            // Below nine images, the cell after the last image is the add cell; with 4 images,
            // positions 0-3 are type 0 and position 4 is type 1. At nine or more, every cell is an
            // image.
            if (imagePaths.size() < 9) {
                return position < imagePaths.size() ? 0 : 1;
            }
            return 0;
        }

        @Override
        public int getCount() {
            // Caps the grid at nine cells; below that, one extra cell is appended for adding, so 0
            // images give 1 cell and 8 give 9.
            if (imagePaths.size() >= 9) {
                return 9;
            } else {
                return imagePaths.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh cell is inflated on each call, so a listener set for one position is never
            // carried over to another.
            View view = LayoutInflater.from(ReportActivity.this).inflate(R.layout.layout_circle_add_more_item_temp, parent, false);
            SquareCenterImageView iv = view.findViewById(R.id.iv);
            ImageView ivDel = view.findViewById(R.id.iv_del);

            // The counter label is refreshed whenever a cell is drawn, so it follows additions and
            // deletions without separate bookkeeping.
            countText.setText("(" + imagePaths.size() + "/9)");

            // The add cell hides its delete icon; the listener below is still attached, but it
            // cannot be tapped while the icon is gone.
            if (getItemViewType(position) != 0) {
                ivDel.setVisibility(View.GONE);
            }
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For image cells, position equals the index in imagePaths; invalidating
                    // rebuilds every cell, so later images shift down one slot and the count label
                    // updates.
                    imagePaths.remove(position);
                    notifyDataSetInvalidated();
                }
            });

            if (getItemViewType(position) == 0) {
                GlideImageLoader.getInstance().loadThumbnail(ReportActivity.this, imagePaths.get(position), iv);
            } else {
                iv.setImageResource(R.drawable.icon_add_image);
            }
            return view;
        }
    }


    /**
     * Opens the image browser on all picked paths, starting at the tapped one; image cell
     * positions match imagePaths indexes, so no mapping is needed.
     */
    private void previewImage(View view, int position) {
        if (imagePaths == null || imagePaths.size() == 0) {
            return;
        }
        if (imagePaths != null) {
            AppStorage.getInstance().showBrowser(view, position, imagePaths.toArray(new String[0]));
        }
    }

    /**
     * Enqueues one upload request per path and ends the round through the counter, so the report
     * goes out only after onFinish has run for every request.
     */
    private void uploadImages(List<String> imgPaths) {
        DialogManager.showDialog(this, "上传中...");
        // The counter and the failure flag are reset before any request is enqueued, so this
        // round's callbacks start from the new values.
        setPendingUploads(imgPaths.size()); // 初始化待上传数量
        uploadFailed = false;
        for (String imgPath : imgPaths) {
            // 上传图片
            UploadReportImgReq uploadReportImgReq = new UploadReportImgReq(imgPath);
            uploadReportImgReq.setCancelTag(this);
            uploadReportImgReq.enqueue(new HttpCallback2<UploadReportImgResp>() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    decrementPendingUploads(); // 每完成一个上传任务，待上传数量减一

                    // 当所有上传任务完成时，调用submitReport()方法
                    if (getPendingUploads() <= 0) {
                        // The report is submitted only when every image was uploaded.
                        if (uploadFailed) {
                            // A failure anywhere in the round closes the dialog without sending;
                            // onError has already shown the message, and a new tap on submit
                            // starts a fresh round.
                            DialogManager.dismiss();
                        } else {
                            submitReport();
                        }
                    }
                }

                @Override
                public void onSuccess(UploadReportImgResp resp) {
                    Log.d("测试111：", resp.toString());
                    // uploadedUrls is a set, so identical returned URLs are stored once and the
                    // order of the images is not kept.
                    uploadedUrls.add(resp.getUrl());
                }

                @Override
                public void onError(String errMsg) {
                    // This only flags the round; the choice to skip submitting waits for the last
                    // onFinish.
                    uploadFailed = true;
                    TioToast.show(errMsg);
                }
            });
        }
    }

    /**
     * Binds the views and wires grid taps to picking or previewing, and submit to the
     * upload-then-report flow; adapter must already exist here.
     */
    private void initViews(){
        Log.d("测试111：",reportType);
        reportLayout = findViewById(R.id.ll_report);
        contentEdit = findViewById(R.id.text_edit);
        gridView = findViewById(R.id.grid_view);
        submitButton = findViewById(R.id.btn_report);
        typeText = findViewById(R.id.tv_type);
        typeText.setText("类型："+reportType);
        countText = findViewById(R.id.tv_num);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 is the add cell.
                if (adapter.getItemViewType(position) == 1) {
                    // Number of free slots out of nine, e.g. 3 picked gives 6; the request code
                    // 1335 at the end of the chain is the one onActivityResult matches.
                    int imgCount = (imagePaths.size() > 0) ? 9 - imagePaths.size() : 9;
                    //选图
                    com.huantansheng.easyphotos.a.a(
                            ReportActivity.this,
                            false,
                            true,
                            GlideImageLoader.getInstance()
                    )   .a("com.braor.gqondy.fileprovider")
                            .b(false)
                            .e(false)
                            .a(imgCount)
                            .d(false)
                            .c(false)
                            .b(1335);
                } else {
                    previewImage(reportLayout, position);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // content is kept in a field because submitReport reads it later, possibly after
                // the uploads finish.
                content = contentEdit.getText().toString();
                if(ag.a((CharSequence) content)){
                    TioToast.show("请输入投诉内容");
                    return;
                }
                if(imagePaths.size()>0){
                    // A new set for each attempt keeps URLs from an earlier failed round out of
                    // this report.
                    uploadedUrls = new HashSet<>();
                    uploadImages(imagePaths);
                }else{
                    // Without images, no dialog is shown and the report goes out directly.
                    submitReport();
                }
            }
        });
    }

    /**
     * Builds the report from the screen's fields and enqueues it; it runs either straight from the
     * submit button or after the last upload finishes.
     */
    private void submitReport(){
        if(ag.a((CharSequence) content)){
            TioToast.show("请输入投诉内容");
            DialogManager.dismiss();
        }
        AddReportsReq addReportsReq;
        if(uploadedUrls.size()>0){
            // The URL set becomes a JSON array string, e.g. two uploads give ["u1","u2"]; with no
            // URLs an empty string is sent instead.
            String imgJsonData = JSON.toJSONString(uploadedUrls);
            addReportsReq = new AddReportsReq(reportUid, msgType, reportType, content, imgJsonData);
        }else{
            addReportsReq = new AddReportsReq(reportUid, msgType, reportType, content, "");
        }
        addReportsReq.setCancelTag(this);
        addReportsReq.enqueue(new HttpCallback2<String>() {
            @Override
            public void onSuccess(String s) {
                TioToast.show("投诉成功");
                DialogManager.dismiss();
                //延迟关闭界面
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ReportActivity.this.finish();
                    }
                }, 1000);
            }
            @Override
            public void onError(String errMsg) {
                // The screen stays open after a failure, so the same input can be submitted again.
                TioToast.show("投诉失败");
                DialogManager.dismiss();
            }

        });
    }
    /**
     * The three counter accessors share the activity's lock, so a reset, decrement or read from
     * upload callbacks never sees a half-finished update.
     */
    public synchronized void setPendingUploads(int count) {
        this.pendingUploads = count;
    }

    // 获取待上传数量
    public synchronized int getPendingUploads() {
        return this.pendingUploads;
    }

    // 待上传数量减一
    public synchronized void decrementPendingUploads() {
        this.pendingUploads--;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1335 is the request code used when the picker is opened from the grid.
        if (requestCode == 1335) {
            if (data == null) {
                return;
            }
            // Picked photos are appended after the existing ones, so earlier picks keep their
            // indexes.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
            LogUtils2.debug(String.valueOf(resultPhotos));
            // A cancelled or empty pick leaves the grid untouched.
            if (resultPhotos == null) {
                return;
            }
            if (resultPhotos.size() == 0) {
                return;
            }
            for(Photo photo:resultPhotos){
                imagePaths.add(photo.path);
            }
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * imagePaths and adapter are created before initViews, because initViews hands the adapter to
     * the grid and the adapter reads imagePaths.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        reportUid = getIntent().getStringExtra("reportUid");
        msgType = getIntent().getStringExtra("msgType");
        reportType = getIntent().getStringExtra("reportType");
        imagePaths = new ArrayList<>();
        adapter = new ImageGridAdapter();
        initViews();
    }
}
