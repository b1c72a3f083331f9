/*
 * Keeps the character ranges of one mention prefix (an at sign plus a name) in an input box and
 * moves them as text is edited. Callers record a range with addSpan when the prefix is placed,
 * then report each edit through shiftSpans or insertText so the positions stay in step. An edit
 * inside a range marks it dirty, which removes it from findSpanEnding and hasPending.
 */
package app.net;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 输入区 @ 标签的位置追踪器：跟踪 {@code @name} 在输入框里的 (start, end) 区间，
 * 编辑发生后的区间偏移由本类自动补偿；编辑落在标签内部时打 dirty 标记。
 */
public class MentionTracker {
    public String prefix;
    public int type;
    public List<MentionSpan> spans = new ArrayList<>();

    public MentionTracker(String name, int type) {
        this.prefix = "@" + name;
        this.type = type;
    }

    public static class MentionSpan {
        public boolean dirty = false;
        public int start;
        public int end;

        public MentionSpan(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * 记录从 start 开始的一个 @ 标签；end 为标签最后一个字符的位置。
     */
    public MentionSpan addSpan(int start) {
        // end is inclusive: for name "bob" the prefix "@bob" has length 4, so a span started at 10
        // covers 10..13.
        int end = prefix.length() + start - 1;
        MentionSpan span = new MentionSpan(start, end);
        spans.add(span);
        return span;
    }

    /**
     * 查找末尾刚好等于 {@code position - 1} 的 span，以便在用户删除时「整串移除」。
     * dirty 的 span 不参与。
     */
    @Nullable
    public MentionSpan findSpanEnding(int position) {
        for (MentionSpan span : spans) {
            if (span.dirty) continue;
            // position is the cursor just past the last character, so a cursor at 14 matches the
            // span ending at 13.
            if (span.end == position - 1) return span;
        }
        return null;
    }

    /**
     * 删除 [editEnd - removedLength, editEnd) 后的区间补偿：
     * - 删除终点在 span 起点及之前：整体平移 -removedLength
     * - 删除范围覆盖 span 起点：移除追踪
     * - 删除起点落在 span 内部：span.end -= removedLength，标记 dirty
     * - 删除起点在 span 之后：不动
     */
    public void shiftSpans(int editEnd, int removedLength) {
        int editStart = editEnd - removedLength;
        Iterator<MentionSpan> iterator = spans.iterator();
        while (iterator.hasNext()) {
            MentionSpan span = iterator.next();
            // The deletion reaches into or past the span. Example: span 5..9 with editEnd 8 and
            // length 2 gives editStart 6, which is inside the span, so the span turns dirty and
            // now ends at 7.
            if (editEnd > span.start) {
                if (editStart <= span.start) {
                    // span 起点被删除：直接移除追踪
                    iterator.remove();
                    continue;
                }
                if (editStart > span.end) {
                    continue;
                }
                span.dirty = true;
            } else {
                if (editEnd > span.start) {
                    continue;
                }
                // The deletion lies wholly before the span: span 5..9 with editEnd 3 and length 2
                // moves to 3..7.
                span.start -= removedLength;
            }
            span.end -= removedLength;
        }
    }

    /** 文本插入后的区间补偿。 */
    public void insertText(int editFrom, @Nullable String text) {
        if (text == null) return;
        int len = text.length();
        for (MentionSpan span : spans) {
            // An insert exactly at start shifts the whole span (inserting "ab" at 5 moves 5..9 to
            // 7..11). An insert after end leaves the span alone.
            if (editFrom > span.start && editFrom <= span.end) {
                span.end += len;
                span.dirty = true;
            } else if (editFrom <= span.start) {
                span.start += len;
                span.end += len;
            }
        }
    }

    /** 是否还有未失效（非 dirty）的 @ 标签。 */
    public boolean hasPending() {
        if (spans.size() == 0) return false;
        for (MentionSpan span : spans) {
            if (!span.dirty) return true;
        }
        return false;
    }
}
