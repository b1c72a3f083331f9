/*
 * A pull-to-refresh header that centers the inflated refresh_header layout, showing either a hand
 * image or a head image whose background is an AnimationDrawable. While the header moves, the hand
 * image is shown and its picture is chosen from the pull offset measured against a 50 dp header
 * height. When the state switches to Refreshing, the head image replaces the hand and its
 * animation loops. b(...) also starts that animation, and the callback taking a success flag stops
 * it. The views and animation are created in initView, which every constructor calls before any
 * callback can use them.
 */
package com.jalnetra.michat.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnetra.michat.R;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.b;

import app.net.ali;
import app.net.alk;
import app.net.all;

public class BCRefreshHeader extends RelativeLayout implements ali {

    private ImageView headImage;
    private ImageView handImage;
    /**
     * Pixel height of 50 dp, used only to cut the pull offset into bands; the offset callback's
     * parameter of the same name does not replace it.
     */
    int headerHeight = 0;
    AnimationDrawable loadingAnimation;

    public BCRefreshHeader(Context context) {
        super(context);
        initView(context,null,0);
    }

    public BCRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs,0);
    }



    public BCRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs,defStyleAttr);
    }


    private  int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }


    private void initView(Context context, AttributeSet attrs, int defStyleAttr){
        setMinimumHeight(dpToPx(context,50));
        headerHeight = dpToPx(context,50);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Inflated without a root, so the centered layout params are supplied when the view is
        // added.
        View view = View.inflate(context, R.layout.refresh_header, null);
        headImage = view.findViewById(R.id.iv_head);
        handImage = view.findViewById(R.id.iv_hand);
        headImage.setBackgroundResource(R.drawable.icon_add_friend);
        // The cast only succeeds if icon_add_friend resolves to an animation-list drawable,
        // otherwise a ClassCastException is thrown during construction.
        loadingAnimation = (AnimationDrawable) headImage.getBackground();
        headImage.setVisibility(GONE);
        addView(view, layoutParams);
    }

    @Override
    public void a(all refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:
                break;
            case Refreshing:
                headImage.setVisibility(VISIBLE);
                handImage.setVisibility(GONE);
                loadingAnimation.start();
                loadingAnimation.setOneShot(false);
                break;
            case RefreshFinish:
                break;
        }
    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
        // Every offset update brings the hand image back and hides the head image, reversing the
        // Refreshing swap if such updates keep arriving.
        headImage.setVisibility(GONE);
        handImage.setVisibility(VISIBLE);
        // The division is done in ints before widening: 50 dp at density 3 is 150 px, and 150 / 49
        // gives bands 3 px wide.
        float sepValue = this.headerHeight / 49;
       // Band edges are inclusive and tested in order, so a value on an edge takes the earlier
       // image; with 3 px bands an offset of 7 picks icon_choose02, and anything above 18 falls to
       // the last image.
       if (offset >= 0 * sepValue && offset <= 1 * sepValue) {
            handImage.setBackground(getResources().getDrawable(R.mipmap.icon_address));
        } else if (offset >= 1 * sepValue && offset <= 2 * sepValue) {
            handImage.setBackground(getResources().getDrawable(R.mipmap.icon_arrowr_gray));
        } else if (offset >= 2 * sepValue && offset <= 3 * sepValue) {
            handImage.setBackground(getResources().getDrawable(R.mipmap.icon_choose02));
        } else if (offset >= 3 * sepValue && offset <= 4 * sepValue) {
            handImage.setBackground(getResources().getDrawable(R.mipmap.icon_groupchat));
        } else if (offset >= 4 * sepValue && offset <= 5 * sepValue) {
            handImage.setBackground(getResources().getDrawable(R.mipmap.icon_my_account));
        } else if (offset >= 5 * sepValue && offset <= 6 * sepValue) {
            handImage.setBackground(getResources().getDrawable(R.mipmap.icon_my_setting));
        } else {
            handImage.setBackground(getResources().getDrawable(R.mipmap.ic_delete_easy_photos));
        }
    }


    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(alk kernel, int height, int maxDragHeight) {  }

    @Override
    public void a(float percent, int offset, int height) {   }



    @Override
    public void b(all refreshLayout, int height, int maxDragHeight) {
        loadingAnimation.setOneShot(false);
        loadingAnimation.start();
    }

    @Override
    public void a(all refreshLayout, int height, int maxDragHeight) {  }

    @Override
    public int a(all layout, boolean success) {
        loadingAnimation.stop();
        // The same value is returned whether or not the refresh succeeded.
        return 100;
    }




    @Override
    public b getSpinnerStyle() {
        return b.a;
    }
    @Override
    public View getView() {
        return this;
    }
    @Override
    public void setPrimaryColors(int... colors) {
        // The colors passed in are ignored; the background is always set to theme_color.
        this.setBackgroundColor(getResources().getColor(R.color.theme_color));
    }
}
