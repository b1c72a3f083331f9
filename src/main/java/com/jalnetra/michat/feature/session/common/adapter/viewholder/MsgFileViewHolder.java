/*
 * Fills a file message's content with a kind label, the file name and a short size text.
 * bindContent maps the result of FileIconTypes.getIconType onto KINDS. No click or copy action is
 * added, so the base row's defaults apply.
 */
package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import android.text.format.Formatter;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.base.MsgBaseViewHolder;
import com.nortanex.imclient.model.body.wx.msg.FileIconTypes;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgFile;

/**
 * A file message: its name, size, and the kind of file (by its extension) as a short label.
 */
public class MsgFileViewHolder extends MsgBaseViewHolder {
    /**
     * Labels indexed by icon type: for example, type 1 shows "PDF" and type 11 shows "FILE". Index
     * 0 is an empty label.
     */
    private static final String[] KINDS = {"", "PDF", "TXT", "DOC", "XLS", "PPT", "APK", "IMG", "ZIP", "VIDEO", "AUDIO", "FILE"};
    private TextView kindView;
    private TextView nameView;
    private TextView sizeView;

    public MsgFileViewHolder(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int contentResId() {
        return R.layout.message_item_file;
    }

    @Override
    protected void inflateContent() {
        kindView = (TextView) findViewById(R.id.tv_file_kind);
        nameView = (TextView) findViewById(R.id.tv_file_name);
        sizeView = (TextView) findViewById(R.id.tv_file_size);
    }

    @Override
    protected void bindContent(BaseViewHolder helper) {
        Object obj = getMessage().getContentObj();
        // When the content is not an InnerMsgFile, a new empty one is used. The three views are
        // then still set from its default fields instead of keeping an earlier row's text.
        InnerMsgFile file = obj instanceof InnerMsgFile ? (InnerMsgFile) obj : new InnerMsgFile();
        kindView.setText(KINDS[FileIconTypes.getIconType(file)]);
        nameView.setText(file.filename);
        sizeView.setText(Formatter.formatShortFileSize(getContext(), file.size));
    }
}
