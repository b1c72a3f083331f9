/*
 * Shows a conversation's title bar. It has a back button that finishes the hosting Activity, a
 * title that copies itself to the clipboard on long press, a subtitle line, and a status row that
 * shows either a temporary tip or an online/offline label. The background color and an initial
 * title come from the SessionTitleBar styled attributes read in the constructor. The arguments of
 * setOnlineStatus are kept in three fields, so refreshStatus can rebuild the status row whenever
 * the tip is cleared. The more and search icons are exposed through getters so the host can wire
 * them up.
 */
package com.jalnetra.michat.widget.titlebar;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.jalnetra.michat.R;
import com.jalnetra.michat.databinding.TitlebarSessionBinding;
import com.jalnetra.michat.util.StringHelper;
import com.nortanex.androidutils.widget.TioToast;

public class SessionTitleBar extends RelativeLayout {
    private final TitlebarSessionBinding binding;
    private final int backgroundColor;
    private final String title;
    /**
     * editable, online and statusText hold the last arguments passed to setOnlineStatus.
     * refreshStatus reads them again after clearSubtitle.
     */
    private boolean editable = false;
    private boolean online = false;
    private String statusText = "";

    public SessionTitleBar(Context context) {
        this(context, null);
    }

    public SessionTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SessionTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SessionTitleBar);
        // Attributes are read by index within R.styleable.SessionTitleBar. Index 1 supplies the
        // title, and index 0 supplies the background color, which is white when unset.
        title = ta.getString(1);
        backgroundColor = ta.getColor(0, Color.WHITE);
        // Recycled right after reading, because the values are already copied into final fields.
        ta.recycle();

        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.titlebar_session, this, true);
        // resetViews clears the texts before bindListeners applies the title from the XML
        // attribute. This order keeps the attribute title from being wiped.
        resetViews();
        bindListeners();
    }

    private void onCloseClick(View v) {
        Context context = getContext();
        // Only a context that is itself an Activity is finished. With a wrapped context, the back
        // button does nothing.
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            a.finish();
        }
    }


    private void bindListeners() {
        setBackgroundColor(backgroundColor);
        if (title != null) {
            setTitle(title);
        }

        binding.tvTitle.setOnLongClickListener(this::onNickLongClick);
        binding.ivBack.setOnClickListener(this::onCloseClick);
    }

    private boolean onNickLongClick(View v) {
        CharSequence nickText = binding.tvTitle.getText();
        // Returning false for an empty title leaves the long press unconsumed, so no copy and no
        // toast happen.
        if (nickText == null || nickText.length() == 0) {
            return false;
        }

        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }

        // The clip is labeled "nick" and holds the title text as displayed.
        ClipData data = ClipData.newPlainText("nick", nickText);
        cm.setPrimaryClip(data);
        TioToast.show(getContext().getString(R.string.copy_success));
        return true;
    }

    private void resetViews() {
        binding.ivBack.setVisibility(VISIBLE);
        binding.ivMore.setVisibility(VISIBLE);
        binding.tvTitle.setText("");
        binding.tvSubtitle.setText("");
    }

    private void refreshStatus() {
        // The text and color change only when editable is true; otherwise tvOnline keeps whatever
        // it showed before. For example, editable true, online false and statusText "away" give
        // "away" in gray_999999.
        if (editable) {
            if (online) {
                binding.tvOnline.setText(getContext().getString(R.string.zaixian));
                binding.tvOnline.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                binding.tvOnline.setText(statusText);
                binding.tvOnline.setTextColor(getResources().getColor(R.color.gray_999999));
            }
        }

        // A visible tip takes priority: the online label is hidden, but the status row stays shown
        // for the tip. Only when there is no tip does editable decide the visibility of both
        // views.
        if (binding.tvTip.getVisibility() == VISIBLE) {
            binding.tvOnline.setVisibility(GONE);
            binding.llStatus.setVisibility(VISIBLE);
        } else {
            binding.tvOnline.setVisibility(editable ? VISIBLE : GONE);
            binding.llStatus.setVisibility(editable ? VISIBLE : GONE);
        }
    }

    public void clearSubtitle() {
        binding.tvTip.setVisibility(GONE);
        binding.tvTip.setText("");
        refreshStatus();
    }

    /**
     * Writes to tvTip, not tvSubtitle. The visibility changes match the tip branch of
     * refreshStatus and leave the online label's text unchanged.
     */
    public void showSubtitle(CharSequence text) {
        binding.tvTip.setText(text);
        binding.tvTip.setVisibility(VISIBLE);
        binding.tvOnline.setVisibility(GONE);
        binding.llStatus.setVisibility(VISIBLE);
    }

    public void setOnlineStatus(boolean editable, boolean online, String statusText) {
        this.editable = editable;
        this.online = online;
        this.statusText = statusText;
        refreshStatus();
    }

    public ImageView getMoreBtn() {
        return binding != null ? binding.ivMore : null;
    }

    public ImageView getSearchBtn() {
        return binding != null ? binding.ivSearch : null;
    }

    public void setSubtitle(int resId) {
        setSubtitle(getResources().getString(resId));
    }

    /**
     * Sets the separate tvSubtitle line, which the tip and status logic never touch.
     */
    public void setSubtitle(CharSequence text) {
        if (binding == null) {
            return;
        }
        binding.tvSubtitle.setText(StringHelper.toSafeString(text));
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle(CharSequence text) {
        if (binding == null) {
            return;
        }
        binding.tvTitle.setText(StringHelper.toSafeString(text));
    }

}
