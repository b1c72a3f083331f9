package app.net;

import android.view.View;
import android.widget.TextView;

import com.nortanex.androidutils.widget.imageview.TioImageView;

/**
 * Shows the quoted message over a reply's text; a tap on it jumps to the quoted message.
 */
public class QuoteViewBinder {

    public interface JumpListener {
        void onJump(String mid);
    }

    public static void bind(View layout, TioImageView thumb, TextView text, MsgChecker.ParsedQuote parsed, JumpListener listener) {
        if (layout == null) {
            return;
        }
        if (thumb != null) {
            thumb.setVisibility(View.GONE);
        }
        if (!parsed.hasQuote()) {
            layout.setVisibility(View.GONE);
            layout.setOnClickListener(null);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        text.setText(parsed.quoteText);
        layout.setOnClickListener(v -> listener.onJump(parsed.mid));
    }
}
