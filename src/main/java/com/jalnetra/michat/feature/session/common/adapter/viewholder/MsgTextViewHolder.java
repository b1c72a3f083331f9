/*
 * Renders a text message. MsgChecker.parse splits the raw content into an optional quoted part and
 * the text itself, QuoteViewBinder fills the quote row, and the text is drawn with emoji images at
 * the chosen size. The parse result is kept in a field so copyText, used when the long-press menu
 * opens, copies only the text and leaves out the quote.
 */
package com.jalnetra.michat.feature.session.common.adapter.viewholder;

import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnetra.michat.R;
import com.jalnetra.michat.feature.session.common.adapter.MsgAdapter;
import com.jalnetra.michat.feature.session.common.adapter.viewholder.base.MsgBaseViewHolder;
import com.jalnetra.michat.util.EmojiHelper;
import com.jalnetra.michat.util.PrefsHelper;
import com.jalnetra.michat.video.VideoConfig;
import com.nortanex.androidutils.widget.imageview.TioImageView;

import app.net.MsgChecker;
import app.net.QuoteViewBinder;

/**
 * A text message (its emoji codes drawn from the pack): the quoted message of a reply over the
 * text, and "edited" when it was changed.
 */
public class MsgTextViewHolder extends MsgBaseViewHolder {
    private View quoteLayout;
    private TioImageView quoteThumbView;
    private TextView quoteTextView;
    private TextView textView;
    private TextView editedTextView;
    private MsgChecker.ParsedQuote parsed;

    public MsgTextViewHolder(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int contentResId() {
        return R.layout.message_item_text;
    }

    @Override
    protected void inflateContent() {
        quoteLayout = findViewById(R.id.ll_quote);
        quoteThumbView = (TioImageView) findViewById(R.id.iv_quote_thumb);
        quoteTextView = (TextView) findViewById(R.id.tv_quote);
        textView = (TextView) findViewById(R.id.tv_content);
        editedTextView = (TextView) findViewById(R.id.tv_edited);
    }

    @Override
    protected void bindContent(BaseViewHolder helper) {
        parsed = MsgChecker.parse(getMessage().getContent());
        // Tapping the quote passes the quoted message id to the adapter, which jumps to it.
        // getAdapter returns Object, hence the cast.
        QuoteViewBinder.bind(quoteLayout, quoteThumbView, quoteTextView, parsed,
                mid -> ((MsgAdapter) getAdapter()).onJumpToMessage(mid));
        EmojiHelper.setEmojiText(textView, parsed.text, DynamicDrawableSpan.ALIGN_BOTTOM);
        // the chat text size chosen in FontSizeActivity
        textView.setTextSize(PrefsHelper.getInt2("tio_font_size", VideoConfig.BASE_FONT_SIZE));
        editedTextView.setVisibility(getMessage().isEdited() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String copyText() {
        // Null before the first bind, in which case the menu gets no text to copy.
        return parsed == null ? null : parsed.text;
    }
}
