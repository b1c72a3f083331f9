package com.nortanex.androidutils.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortanex.androidutils.R;
import com.nortanex.androidutils.databinding.TitlebarMainBinding;

/**
 * Title bar of a page (layout titlebar_main): a back button that closes the page, the title, and a
 * text button on the right (shown when the layout gives it a text, app:wt_rightText, or a page shows
 * it) or an icon button there (app:wt_rightIcon).
 */
public class WtTitleBar extends LinearLayout {
    private final TitlebarMainBinding binding;

    public WtTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WtTitleBar);
        String rightText = a.getString(R.styleable.WtTitleBar_wt_rightText);
        Drawable rightIcon = a.getDrawable(R.styleable.WtTitleBar_wt_rightIcon);
        a.recycle();
        binding = TitlebarMainBinding.inflate(LayoutInflater.from(context), this, true);

        binding.ivBack.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });

        // The layout names the right button's text (e.g. "完成"); without one it stays hidden.
        binding.tvRight.setText(rightText);
        binding.tvRight.setVisibility(rightText == null ? View.GONE : View.VISIBLE);

        // An icon button on the right, shown when the layout gives it one (app:wt_rightIcon).
        binding.ivRight.setImageDrawable(rightIcon);
        binding.ivRight.setVisibility(rightIcon == null ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        binding.tvTitle.setText(title);
    }

    public View getIvBack() {
        return binding.ivBack;
    }

    public TextView getTvRight() {
        return binding.tvRight;
    }

    public ImageView getIvRight() {
        return binding.ivRight;
    }
}
