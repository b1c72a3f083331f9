// Stands in for MNImageBrowser's viewer screen (com.maning.imagebrowserlibrary.MNImageBrowserActivity):
// the pictures full screen, one a page, drawn by the builder's engine with its progress view; a
// long press on a picture (id mn_browser_image) goes to the builder's listener.
package com.maning.imagebrowserlibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class MNImageBrowserActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        // Each page holds only the picture and its progress view, with no page indicator, unlike
        // MNImageBrowser's viewer, which shows one unless it is hidden.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(container.getContext());
                ImageView image = new ImageView(container.getContext());
                image.setId(getResources().getIdentifier("mn_browser_image", "id", getPackageName()));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                View progress = b.progressLayout != 0
                        ? LayoutInflater.from(container.getContext()).inflate(b.progressLayout, page, false) : new View(container.getContext());
                page.addView(progress);
                image.setOnClickListener(v -> finish());
                image.setOnLongClickListener(v -> {
                    if (b.longClickListener != null) {
                        b.longClickListener.onLongClick(MNImageBrowserActivity.this, image, position, urls.get(position));
                    }
                    return true;
                });
                if (b.engine != null) {
                    b.engine.a(container.getContext(), urls.get(position), image, progress, image);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }
}
