/*
 * Builds the home screen's title bar from an inflated data-binding layout, and lets the host
 * screen adjust it through setters for the title, a suffix after the title, a connection status
 * pill, a close button and the title alignment. The bar is its own click listener for the search
 * and more icons. Search opens SearchActivity, and more creates one HomeMenuPopup the first time
 * and shows it. setRefreshButtonListener turns the more icon into a refresh button and replaces
 * that listener. After it runs, the popup path is no longer reached. The setters check binding for
 * null first, except setRefreshButtonListener.
 */
package com.jalnetra.michat.widget.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.blankj.utilcode.util.SpanUtils;
import com.jalnetra.michat.R;
import com.jalnetra.michat.databinding.TioHomeTitleBarBinding;
import com.jalnetra.michat.feature.search.curr.SearchActivity;

import app.net.ChatSettings;
import app.net.HomeMenuPopup;

public class HomeTitleBar extends RelativeLayout implements View.OnClickListener {
    private final TioHomeTitleBarBinding binding;
    private String title;
    /**
     * Created on the first click on the more icon and reused after that, so the popup keeps the
     * anchor view from that first click.
     */
    private HomeMenuPopup menuHelper;

    public HomeTitleBar(Context context) {
        this(context, null);
    }

    public HomeTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Only the one- and two-argument constructors reach this check, because the one-argument
        // constructor chains here. A direct call to the three-argument constructor keeps the more
        // icon visible whatever ChatSettings returns.
        if (ChatSettings.INSTANCE.isMoreMenuDisabled()) {
            binding.ivMore.setVisibility(GONE);
        }
    }

    public HomeTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot set to true, so the layout's root becomes a child of this
        // RelativeLayout, and every binding field used below comes from it.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.tio_home_title_bar, this, true);

        // Both icons share this view's onClick, which tells them apart by comparing references.
        binding.ivSearch.setOnClickListener(this);
        binding.ivMore.setOnClickListener(this);
    }

    private void showMenu(View v) {
        if (menuHelper == null) {
            menuHelper = new HomeMenuPopup(v);
        }
        menuHelper.showWithAnimation();
    }

    /**
     * Pins the title to the parent's start edge with the given margin.
     */
    public void setTitleMarginStart(int marginStart) {
        if (binding == null) {
            return;
        }
        ViewGroup.LayoutParams lp = binding.tvTitle.getLayoutParams();
        // The constraint fields exist only on ConstraintLayout params. If the title sits in
        // another kind of parent, the call does nothing.
        if (!(lp instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        ConstraintLayout.LayoutParams c = (ConstraintLayout.LayoutParams) lp;
        c.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        // Dropping the end constraint and setting the bias to 0 stops the title from being
        // centered between both edges, and leaves it anchored to the start edge.
        c.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        c.horizontalBias = 0f;
        c.setMarginStart(marginStart);
        // marginStart and leftMargin get the same value, so the offset is present whichever of the
        // two the layout resolves.
        c.leftMargin = marginStart;
        binding.tvTitle.setLayoutParams(c);
    }

    public void setCloseButtonListener(View.OnClickListener listener) {
        if (binding == null) {
            return;
        }
        // The close icon gets the same #666666 tint and 0.85 alpha as the refresh icon, and it is
        // made visible here together with its listener.
        binding.ivClose.setColorFilter(Color.parseColor("#666666"), PorterDuff.Mode.SRC_IN);
        binding.ivClose.setAlpha(0.85f);
        binding.ivClose.setVisibility(VISIBLE);
        binding.ivClose.setContentDescription(getContext().getString(R.string.browser_close));
        binding.ivClose.setOnClickListener(listener);
    }

    public void setStatusPill(CharSequence text, int backgroundColor) {
        if (binding == null) {
            return;
        }
        // A null text hides the whole pill but leaves the previous text and dot color in place. A
        // later call with non-null text shows the pill again.
        if (text == null) {
            binding.llConnPill.setVisibility(GONE);
            return;
        }
        binding.tvConnPill.setText(text);
        // backgroundColor tints the dot's background, not the pill itself, and only when that
        // background is a GradientDrawable. Other drawable types keep their color.
        Drawable bgDrawable = binding.vConnDot.getBackground();
        if (bgDrawable instanceof GradientDrawable) {
            // mutate() gives this view its own drawable state, so changing the color does not
            // change other views that share the same drawable resource.
            final GradientDrawable mutable = (GradientDrawable) bgDrawable.mutate();
            mutable.setColor(backgroundColor);
        }
        // The status text also serves as the content description, so accessibility services read
        // the same words.
        binding.llConnPill.setContentDescription(text);
        binding.llConnPill.setVisibility(VISIBLE);
    }

    public void setRefreshButtonListener(View.OnClickListener listener) {
        // The dp values are converted to pixels and truncated by the int cast. For example, at
        // density 2.0 the icon becomes 56 px square, with 10 px padding and a 24 px end margin.
        final int sizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, getResources().getDisplayMetrics());
        final int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
        final int rightMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams lp = binding.ivMore.getLayoutParams();
        lp.width = sizePx;
        lp.height = sizePx;
        // The end margin is applied only when the params support margins. Width and height are set
        // either way.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMarginEnd(rightMarginPx);
        }
        binding.ivMore.setLayoutParams(lp);
        binding.ivMore.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        binding.ivMore.setScaleType(ImageView.ScaleType.FIT_CENTER);
        binding.ivMore.setImageResource(R.drawable.ic_browser_refresh);
        binding.ivMore.setColorFilter(Color.parseColor("#666666"), PorterDuff.Mode.SRC_IN);
        binding.ivMore.setAlpha(0.85f);
        binding.ivMore.setVisibility(VISIBLE);
        binding.ivMore.setContentDescription(getContext().getString(R.string.browser_refresh));
        // This replaces the bar's own listener on ivMore, so onClick's popup branch stops firing
        // for this bar.
        binding.ivMore.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // more
        if (v == binding.ivMore) {
            showMenu(v);
            return;
        }

        // search
        if (v == binding.ivSearch) {
            SearchActivity.start(v.getContext());
        }
    }

    public void setAppendTitle(String appendTitle) {
        if (binding == null) {
            return;
        }
        if (appendTitle == null) {
            binding.tvAppendTitle.setVisibility(GONE);
        } else {
            binding.tvAppendTitle.setVisibility(VISIBLE);
            // Wraps the suffix in parentheses, so "3" becomes "(3)". A null value hides the view
            // instead.
            binding.tvAppendTitle.setText(String.format("(%s)", appendTitle));
        }
    }

    public void setConnPillClickListener(View.OnClickListener OnClickListener) {
        if (binding == null) {
            return;
        }
        binding.llConnPill.setOnClickListener(OnClickListener);
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(String text) {
        if (binding == null) {
            return;
        }
        // The text is kept in title, then passed into the SpanUtils chain that fills tvTitle,
        // together with the sp_24 dimension truncated to whole pixels.
        title = text;
        SpanUtils.a(binding.tvTitle)
                .a(title)
                .b((int) getResources().getDimension(R.dimen.sp_24))
                .a();
    }

}
