/*
 * Drives an image browser for one or more paths and attaches long-press dialogs for saving,
 * forwarding or sharing the pressed image. Each show method clamps the start position and runs
 * paths through the subclass's resolvePath; showBrowserSimple resolves only a lone path. It then
 * builds a browser request with a BrowserImageLoader, a long-click listener and the start index,
 * and finishes with the source view. The listener picks a dialog by drawable type: bitmaps get a
 * JPEG-saving dialog, and GIFs get a variant that saves from the URL. Forwarding reads ids from
 * forwardModels, which showBrowserWithForward stores and the forward dialogs index by the browser
 * position.
 */
package com.nortanex.androidutils.engine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ac;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.nortanex.androidutils.R;
import com.nortanex.imclient.ImClient;
import com.nortanex.imclient.event.ForwardMessageEvent;
import com.nortanex.imclient.event.ShareImageEvent;

import java.util.ArrayList;
import java.util.Arrays;

import app.net.ImageBrowserListener;
import app.net.ImageSaver;
import app.net.ThreadHelper;

/**
 * Abstract only for resolvePath, which turns each caller path into the address handed to the
 * browser.
 */
public abstract class ImageViewerHelper {
    /**
     * Set by showBrowserWithForward and read when the send row of a forward dialog is tapped. Its
     * order must match the image list so that a browser position picks the right message.
     */
    private ArrayList<ImgForwardModel> forwardModels;

    // 解析链接
    public abstract String resolvePath(String path);

    // 保存大图Dialog
    public void showSaveDialog(Context context, Bitmap bitmap){
        Dialog dialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.save_pic_bottom_dialog, null);
        final TextView tv_save = contentView.findViewById(R.id.tv_save);
        final TextView tv_send_friend = contentView.findViewById(R.id.tv_send_friend);
        // The plain save dialog hides the send and share rows, leaving only save and close.
        tv_send_friend.setVisibility(View.GONE);
        final TextView tv_qr_code = contentView.findViewById(R.id.tv_qr_code);
        tv_qr_code.setVisibility(View.GONE);
        final TextView tv_close = contentView.findViewById(R.id.tv_close);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        // Read only after setContentView. The view was inflated without a parent, so before that
        // call getLayoutParams would return null.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = ac.a();
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.tio_bottom_dialog_anim);
        // No dimming behind the bottom sheet.
        dialog.getWindow().setDimAmount(0f);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses first, then saves the bitmap as JPEG asynchronously. The callback
                // turns the boolean result into a success or failure toast.
                ImageSaver.saveBitmapAsync(context, bitmap, Bitmap.CompressFormat.JPEG, (saved) -> toastSaveResult(saved));
            }

            private void toastSaveResult(boolean saved) {
                ToastUtils.b(saved ? "已保存到相册" : "保存失败");
            }
        });

        tv_send_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tv_qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // 图片转发dialog
    public void showForwardDialog(Context context, Bitmap bitmap, int forward_index){
        // Same bottom sheet as showSaveDialog, but all four rows stay visible. forward_index is
        // the browser position and indexes forwardModels.
        Dialog dialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.save_pic_bottom_dialog, null);
        final TextView tv_save = contentView.findViewById(R.id.tv_save);
        final TextView tv_send_friend = contentView.findViewById(R.id.tv_send_friend);
        final TextView tv_qr_code = contentView.findViewById(R.id.tv_qr_code);
        final TextView tv_close = contentView.findViewById(R.id.tv_close);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = ac.a();
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.tio_bottom_dialog_anim);
        dialog.getWindow().setDimAmount(0f);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ImageSaver.saveBitmapAsync(context, bitmap, Bitmap.CompressFormat.JPEG, (saved) -> toastSaveResult(saved));
            }

            private void toastSaveResult(boolean saved) {
                ToastUtils.b(saved ? "已保存到相册" : "保存失败");
            }
        });

        tv_send_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires forwardModels to hold an entry at forward_index, so this dialog only
                // works after showBrowserWithForward has stored the list.
                String forward_chatlinkid = forwardModels.get(forward_index).getChatLinkId();
                String forward_mids = forwardModels.get(forward_index).getId();
                Log.d("转发消息111：" , "forward_chatlinkid:" + forward_chatlinkid + "，forward_mids:" + forward_mids);
                // The forward event is posted only when both ids are set; the dialog closes either
                // way.
                if (forward_chatlinkid != null && forward_mids!= null) {
                    ImClient.getInstance().getEventBus().post(new ForwardMessageEvent(forward_chatlinkid, forward_mids));
                }
                dialog.dismiss();
            }
        });

        tv_qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the bitmap currently shown on ImClient's event bus as a share event, then
                // closes.
                ImClient.getInstance().getEventBus().post(new ShareImageEvent(bitmap));
                dialog.dismiss();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Saves a GIF from its source URL with mime type image/gif, because the pressed drawable is a
     * GifDrawable rather than a bitmap that could be compressed.
     */
    public void showGifSaveDialog(Context context, String url){
        Dialog dialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.save_pic_bottom_dialog, null);
        final TextView tv_save = contentView.findViewById(R.id.tv_save);
        final TextView tv_close = contentView.findViewById(R.id.tv_close);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = ac.a();
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.tio_bottom_dialog_anim);
        dialog.getWindow().setDimAmount(0f);
        dialog.show();
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ImageSaver.saveFromSourceAsync(context, url, "image/gif", (saved) -> toastSaveResult(saved));
            }

            private void toastSaveResult(boolean saved) {
                ToastUtils.b(saved ? "已保存到相册" : "保存失败");
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * GIF forward dialog. Save works from the URL as in showGifSaveDialog, and send forwards the
     * forwardModels entry at forward_index. The share row is hidden because there is no bitmap
     * here to share.
     */
    public void showGifForwardDialog(Context context,String url,int forward_index){
        Dialog dialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.save_pic_bottom_dialog, null);
        final TextView tv_save = contentView.findViewById(R.id.tv_save);
        final TextView tv_send_friend = contentView.findViewById(R.id.tv_send_friend);
        final TextView tv_qr_code = contentView.findViewById(R.id.tv_qr_code);
        tv_qr_code.setVisibility(View.GONE);
        final TextView tv_close = contentView.findViewById(R.id.tv_close);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = ac.a();
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.tio_bottom_dialog_anim);
        dialog.getWindow().setDimAmount(0f);
        dialog.show();
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ImageSaver.saveFromSourceAsync(context, url, "image/gif", (saved) -> toastSaveResult(saved));
            }

            private void toastSaveResult(boolean saved) {
                ToastUtils.b(saved ? "已保存到相册" : "保存失败");
            }
        });
        tv_send_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same forwardModels lookup and null rule as the bitmap forward dialog.
                String forward_chatlinkid = forwardModels.get(forward_index).getChatLinkId();
                String forward_mids = forwardModels.get(forward_index).getId();
                if (forward_chatlinkid != null && forward_mids!= null) {
                    ImClient.getInstance().getEventBus().post(new ForwardMessageEvent(forward_chatlinkid, forward_mids));
                }
                dialog.dismiss();
            }
        });
        tv_qr_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Works like showBrowser, but stores forwardBeans for the forward dialogs and opens the
     * forward variants on long press. forwardBeans must line up with list by index.
     */
    public void showBrowserWithForward(View view, int position, ArrayList<ImgForwardModel> forwardBeans, String... list) {
        // An empty list opens nothing and leaves forwardModels unchanged.
        if (list.length==0){
            return;
        }
        int tempPo;
        String tempStr = null;
        ArrayList<String> tempList = null;
        // A single path is passed on as one resolved string with position 0. Several paths are
        // resolved into a list.
        if (list.length == 1) {
            tempPo = 0;
            tempStr = resolvePath(list[0]);
        } else {
            // 链接处理
            ArrayList<String> tempList2 = new ArrayList<>();
            // Entries are resolved in order, so a list index and a browser position refer to the
            // same image.
            for (String s : list) {
                tempList2.add(resolvePath(s));
            }
            tempList = tempList2;

            // 数据越界
            if (position < 0 || position > tempList.size() - 1) {
                // An out-of-range start falls back to the first image. Example: with three paths,
                // position 5 or -1 starts at 0, while position 2 is kept.
                position = 0;
            }
            tempPo = position;
        }

        // Shared across calls on this helper: a later call replaces the list that the dialogs
        // read.
        forwardModels=forwardBeans;
        com.maning.imagebrowserlibrary.b builder = com.maning.imagebrowserlibrary.b.a(view.getContext())
                .a(new BrowserImageLoader())
                .b(true).b(R.layout.pic_viewer_progress)
                .a(new ImageBrowserListener() {
                    @Override
                    public void onLongClick(final FragmentActivity activity, View view1, int position, String url) {
                        // The long-pressed view is cast to ImageView, and its current drawable
                        // decides which dialog appears. Any other drawable type does nothing.
                        Drawable drawable = ((ImageView) view1).getDrawable();
                        if (drawable instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            // The listener's position becomes the forward_index into
                            // forwardModels.
                            ThreadHelper.runAsync(() -> showForwardDialog(activity, bitmap, position));
                        } else if (drawable instanceof GifDrawable) {
                            ThreadHelper.runAsync(() -> showGifForwardDialog(activity, url, position));
                        }
                    }
                })
                .a(true)
                .a(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                .a(tempPo);

        // 赋值传入url
        if (tempStr != null) {
            builder.a(resolvePath(tempStr));
        } else if (tempList != null) {
            builder.a(tempList);
        }
        builder.a(view);
    }


    /**
     * 封装图片查看器
     * @param view  图片所在View
     * @param position  图片当前位置
     * @param list   图片路径数组
     */
    public void showBrowser(View view, int position, String... list) {
        // 数据为空
        if (list.length==0){
            return;
        }
        int tempPo;
        String tempStr = null;
        ArrayList<String> tempList = null;
        if (list.length == 1) {
            tempPo = 0;
            tempStr = resolvePath(list[0]);
        } else {
            // 链接处理
            ArrayList<String> tempList2 = new ArrayList<>();
            for (String s : list) {
                tempList2.add(resolvePath(s));
            }
            tempList = tempList2;

            // 数据越界
            if (position < 0 || position > tempList.size() - 1) {
                position = 0;
            }
            tempPo = position;
        }

        //builder开始
        com.maning.imagebrowserlibrary.b builder = com.maning.imagebrowserlibrary.b.a(view.getContext())
                .a(new BrowserImageLoader())
                .b(true).b(R.layout.pic_viewer_progress)
                .a(new ImageBrowserListener() {
                    @Override
                    public void onLongClick(final FragmentActivity activity, View view1, int position, String url) {

                        Drawable drawable = ((ImageView) view1).getDrawable();
                        if (drawable instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            // Bitmaps get the save-only dialog here; forwarding is offered only by
                            // showBrowserWithForward.
                            ThreadHelper.runAsync(() -> showSaveDialog(activity, bitmap));
                        } else if (drawable instanceof GifDrawable) {
                            // GIFs are saved from the url passed to the listener, not from the
                            // drawable.
                            ThreadHelper.runAsync(() -> showGifSaveDialog(activity, url));
                        }
                    }

                })
                .a(true)
                .a(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                .a(tempPo);

        // 赋值传入url
        if (tempStr != null) {
            builder.a(resolvePath(tempStr));
        } else if (tempList != null) {
            builder.a(tempList);
        }
        //builder结束

        //打开浏览器
        builder.a(view);
    }


    public void showSingleBrowser(View view, String url) {
        // With a single path the position is unused, so the 0 has no effect.
        showBrowser(view, 0, url);
    }


    /**
     * Variant that passes several paths through unresolved and resolves only a lone path. Its long
     * press offers saving for bitmaps only, so GIFs get no dialog.
     */
    public void showBrowserSimple(View view, int position, String... list) {
        if (list.length==0){
            return;
        }
        int tempPo;
        String tempStr = null;
        ArrayList<String> tempList = null;
        if (list.length == 1) {
            tempPo = 0;
            tempStr = list[0];
        } else {
            // Copied into a mutable list exactly as given, with no resolvePath call.
            tempList = new ArrayList<>(Arrays.asList(list));

            // 数据越界
            if (position < 0 || position > tempList.size() - 1) {
                position = 0;
            }
            tempPo = position;
        }

        com.maning.imagebrowserlibrary.b builder = com.maning.imagebrowserlibrary.b.a(view.getContext())
                .a(new BrowserImageLoader())
                .b(true).b(R.layout.pic_viewer_progress)
                .a(new ImageBrowserListener() {


                    @Override
                    public void onLongClick(final FragmentActivity activity, View view1, int position, String url) {
                        Drawable drawable = ((ImageView) view1).getDrawable();
                        if (drawable instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            ThreadHelper.runAsync(() -> showSaveDialog(activity, bitmap));
                        }
                    }

                })
                .a(tempPo);

        // 赋值传入url
        if (tempStr != null) {
            builder.a(resolvePath(tempStr));
        } else if (tempList != null) {
            builder.a(tempList);
        }
        builder.a(view);
    }
}
