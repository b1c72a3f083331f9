// Stands in for MNImageBrowser's builder (com.maning.imagebrowserlibrary.MNImageBrowser) under its
// shortened name b: a(Context) = with, a(a) = setImageEngine, a(ImageBrowserListener) =
// setOnLongClickListener, a(int) = setCurrentPosition, a(String) = setImageUrl, a(ArrayList) =
// setImageList, a(View) = show; the look switches (b(boolean), b(int) progress layout, a(boolean),
// a(orientation)) are taken and kept. show opens MNImageBrowserActivity, a full-screen pager of
// the pictures drawn by the engine; a long press on a picture goes to the listener.
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;

import app.net.ImageBrowserListener;

public class b {
    static a engine;
    static ImageBrowserListener longClickListener;
    static int progressLayout;

    private final Context context;
    private final ArrayList<String> urls = new ArrayList<>();
    private int position;
    private a imageEngine;
    private ImageBrowserListener listener;
    private int progressViewLayout;

    private b(Context context) {
        this.context = context;
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(a engine) {
        this.imageEngine = engine;
        return this;
    }

    public b b(boolean fullScreen) {
        return this;
    }

    public b b(int progressLayout) {
        this.progressViewLayout = progressLayout;
        return this;
    }

    public b a(ImageBrowserListener listener) {
        this.listener = listener;
        return this;
    }

    public b a(boolean indicatorHidden) {
        return this;
    }

    public b a(ImageBrowserConfig.ScreenOrientationType orientation) {
        return this;
    }

    public b a(int position) {
        this.position = position;
        return this;
    }

    public b a(String url) {
        urls.clear();
        urls.add(url);
        return this;
    }

    public b a(ArrayList<String> list) {
        urls.clear();
        urls.addAll(list);
        return this;
    }

    public void a(View view) {
        engine = imageEngine;
        longClickListener = listener;
        progressLayout = progressViewLayout;
        context.startActivity(new Intent(context, MNImageBrowserActivity.class)
                .putStringArrayListExtra("urls", urls)
                .putExtra("position", position));
    }
}
