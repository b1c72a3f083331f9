/*
 * Binds each member to a row with avatar, nickname and, on the read tab, a formatted read time.
 * The activity toggles read-time display with setShowReadTime before handing over new data.
 * formatReadTime turns the server's timestamp text into a short label, and falls back to an empty
 * string when the text cannot be parsed.
 */
package com.jalnetra.michat.feature.session.readusers;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.nortanex.androidutils.widget.imageview.TioImageView;
import com.nortanex.httpclient.model.response.MsgReadUsersResp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class MsgReadUsersAdapter extends BaseQuickAdapter<MsgReadUsersResp.ReadUser, BaseViewHolder> {

    /**
     * The four formatters are static, so every adapter instance shares them; they use the device's
     * default locale and time zone.
     */
    private static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private boolean showReadTime = true;

    MsgReadUsersAdapter() {
        super(R.layout.tio_msg_read_users_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgReadUsersResp.ReadUser item) {
        bindItem(helper, item);
    }

    protected void bindItem(@NonNull BaseViewHolder helper, @NonNull MsgReadUsersResp.ReadUser item) {
        TioImageView avatarView = helper.getView(R.id.hiv_avatar);
        TextView nameView = helper.getView(R.id.tv_name);
        TextView timeView = helper.getView(R.id.tv_time);

        avatarView.loadUrl(item.avatar);
        // A null nickname is replaced with empty text.
        nameView.setText(item.nick == null ? "" : item.nick);

        // The time label is hidden when read times are switched off or the member has no read
        // time, so unread rows never show a blank label.
        if (showReadTime && !TextUtils.isEmpty(item.readtime)) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(formatReadTime(item.readtime));
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    @NonNull
    private String formatReadTime(@NonNull String source) {
        try {
            // parse(String) reads from the start of the text and ignores anything after the
            // seconds field, such as a fractional part or zone suffix. Text that does not match
            // the pattern throws and ends in the catch below.
            Date date = ISO_DATE_FORMAT.parse(source);
            if (date == null) {
                return "";
            }
            String date2 = DATE_TIME_FORMAT.format(date);
            // The "yyyy-MM-dd" day of both values is compared. A match shows just HH:mm;
            // otherwise "MM-dd HH:mm" is shown.
            boolean isToday = DAY_FORMAT.format(new Date()).equals(DAY_FORMAT.format(date));
            return isToday ? TIME_FORMAT.format(date) : date2;
        } catch (Exception ignored) {
            return "";
        }
    }

    void setShowReadTime(boolean showReadTime) {
        this.showReadTime = showReadTime;
    }
}
