package app.net;

import com.jalnetra.michat.feature.session.common.adapter.msg.TioMsg;
import com.nortanex.imclient.model.body.wx.msg.WxMessageUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replies: a reply's text starts with the quoted message, "[quote:MID]NAME: SUMMARY[/quote]",
 * followed by the reply itself.
 */
public class MsgChecker {
    private static final Pattern QUOTE = Pattern.compile("^\\[quote:(\\d+)\\](.*?)\\[/quote\\](.*)$", Pattern.DOTALL);

    /** A message can be replied to once the server has it (a positive id). */
    public static boolean canReply(TioMsg msg) {
        if (msg == null || msg.isPending() || msg.getId() == null) {
            return false;
        }
        try {
            return Long.parseLong(msg.getId().trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The text of a reply to msg. */
    public static String quote(TioMsg msg, String text) {
        String summary = WxMessageUtils.getMessageSummary(msg.getCt(), msg.getContent());
        ParsedQuote inner = parse(summary == null ? "" : summary);
        return "[quote:" + msg.getId() + "]" + msg.getName() + ": " + inner.text + "[/quote]" + text;
    }

    public static ParsedQuote parse(String raw) {
        Matcher matcher = QUOTE.matcher(raw == null ? "" : raw);
        if (matcher.matches()) {
            return new ParsedQuote(matcher.group(1), matcher.group(2), matcher.group(3));
        }
        return new ParsedQuote(null, null, raw);
    }

    /** A text read for its quote: the quoted message (mid, its line) and the text after it. */
    public static class ParsedQuote {
        public final String mid;
        public final String quoteText;
        public final String text;

        ParsedQuote(String mid, String quoteText, String text) {
            this.mid = mid;
            this.quoteText = quoteText;
            this.text = text;
        }

        public boolean hasQuote() {
            return mid != null;
        }
    }
}
