package com.nortanex.androidutils.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortanex.androidutils.R;

/**
 * Title bar of a page: a back button that closes the page, the title, and a text button on the
 * right (shown when the layout gives it a text, app:wt_rightText, or a page shows it) or an icon
 * button there (app:wt_rightIcon).
 */
public class WtTitleBar extends LinearLayout {
    private final TextView tvTitle;
    private final TextView tvRight;
    private final TextView ivBack;
    private final ImageView ivRight;

    public WtTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WtTitleBar);
        String rightText = a.getString(R.styleable.WtTitleBar_wt_rightText);
        Drawable rightIcon = a.getDrawable(R.styleable.WtTitleBar_wt_rightIcon);
        a.recycle();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());

        ivBack = new TextView(context);
        ivBack.setText("‹");
        ivBack.setTextSize(26);
        ivBack.setPadding(padding, 0, padding, 0);
        ivBack.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        addView(ivBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(17);
        tvTitle.setTextColor(getResources().getColor(R.color.text_main));
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tvRight = new TextView(context);
        tvRight.setTextColor(getResources().getColor(R.color.brand));
        tvRight.setPadding(padding, 0, padding, 0);
        tvRight.setGravity(Gravity.CENTER);
        // The layout names the right button's text (e.g. "完成"); without one it stays hidden.
        tvRight.setText(rightText);
        tvRight.setVisibility(rightText == null ? View.GONE : View.VISIBLE);
        addView(tvRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // An icon button on the right, shown when the layout gives it one (app:wt_rightIcon).
        ivRight = new ImageView(context);
        ivRight.setPadding(padding, padding, padding, padding);
        ivRight.setImageDrawable(rightIcon);
        ivRight.setVisibility(rightIcon == null ? View.GONE : View.VISIBLE);
        addView(ivRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public View getIvBack() {
        return ivBack;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public ImageView getIvRight() {
        return ivRight;
    }
}
