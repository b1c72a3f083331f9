/*
 * Holds seven user-editable remark strings about a friend and converts them between server
 * responses, message cards and display text. The Field enum is the single place that maps each
 * field to its label, length limit and line mode. copy, filledLines, hasProfile and isEmpty all
 * read values through Field.get, so every field is handled in enum declaration order. filledLines
 * keeps only entries that are non-blank after trimming. toPlainText builds on filledLines to
 * produce one text block with an optional nick line.
 */
package com.jalnetra.michat.feature.user.remark;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalnetra.michat.R;
import com.nortanex.httpclient.model.response.UserInfoResp;
import com.nortanex.imclient.model.body.wx.msg.InnerMsgCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 朋友备注的 7 个字段。
 *
 * <p>字段的元数据（多行/单行、最大长度、展示标签）由 {@link Field} 定义。</p>
 *
 * <p>所有字段以空串为默认值。</p>
 */
public class FriendRemark implements Serializable {

    /**
     * Every field starts as an empty string, so a newly built instance never holds null until code
     * assigns null directly.
     */
    public String remarkname = "";
    public String remarkdesc = "";
    public String remarkrealname = "";
    public String remarkphone = "";
    public String remarkemail = "";
    public String remarkaddress = "";
    public String remarkjob = "";

    /** 七个字段的元数据：标签资源、最大长度、是否多行；顺序即展示顺序。 */
    public enum Field {
        NAME(R.string.remark_name, 100, false),
        REALNAME(R.string.remark_realname, 64, false),
        PHONE(R.string.remark_phone, 64, false),
        EMAIL(R.string.remark_email, 128, false),
        ADDRESS(R.string.remark_address, 255, false),
        JOB(R.string.remark_job, 64, false),
        DESC(R.string.remark_desc, 1000, true);

        /** 展示标签的字符串资源。 */
        @StringRes
        public final int labelRes;
        /** 最大长度。 */
        public final int maxLen;
        /** 是否多行（仅备注说明为 true）。 */
        public final boolean multiLine;

        Field(int labelRes, int maxLen, boolean multiLine) {
            this.labelRes = labelRes;
            this.maxLen = maxLen;
            this.multiLine = multiLine;
        }

        /** 取该字段在 {@code r} 上的值；{@code r} 为 null 返回空串。 */
        @NonNull
        public String get(@Nullable FriendRemark r) {
            if (r == null) return "";
            // Each constant maps to exactly one field. A new constant needs a case here and in
            // set; otherwise get returns "" and set ignores the value through the default
            // branches.
            switch (this) {
                case NAME: return nullToEmpty(r.remarkname);
                case REALNAME: return nullToEmpty(r.remarkrealname);
                case PHONE: return nullToEmpty(r.remarkphone);
                case EMAIL: return nullToEmpty(r.remarkemail);
                case ADDRESS: return nullToEmpty(r.remarkaddress);
                case JOB: return nullToEmpty(r.remarkjob);
                case DESC: return nullToEmpty(r.remarkdesc);
                default: return "";
            }
        }

        /** 把 {@code value} 写入 {@code r} 中该字段对应的位置；{@code value} 为 null 写空串。 */
        public void set(@Nullable FriendRemark r, @Nullable String value) {
            if (r == null) return;
            // A null value is stored as "" so that later trim() calls on read values cannot fail
            // on null.
            String v = value == null ? "" : value;
            switch (this) {
                case NAME: r.remarkname = v; break;
                case REALNAME: r.remarkrealname = v; break;
                case PHONE: r.remarkphone = v; break;
                case EMAIL: r.remarkemail = v; break;
                case ADDRESS: r.remarkaddress = v; break;
                case JOB: r.remarkjob = v; break;
                case DESC: r.remarkdesc = v; break;
                default: break;
            }
        }
    }

    private static String nullToEmpty(@Nullable String s) {
        return s == null ? "" : s;
    }

    /** 从 UserInfoResp 构造，null 字段转为空串。 */
    @NonNull
    public static FriendRemark of(@Nullable UserInfoResp userInfo) {
        // A null response yields an instance with all seven fields empty rather than null.
        FriendRemark r = new FriendRemark();
        if (userInfo == null) return r;
        r.remarkname = nullToEmpty(userInfo.remarkname);
        r.remarkdesc = nullToEmpty(userInfo.remarkdesc);
        r.remarkrealname = nullToEmpty(userInfo.remarkrealname);
        r.remarkphone = nullToEmpty(userInfo.remarkphone);
        r.remarkemail = nullToEmpty(userInfo.remarkemail);
        r.remarkaddress = nullToEmpty(userInfo.remarkaddress);
        r.remarkjob = nullToEmpty(userInfo.remarkjob);
        return r;
    }

    /** 从 InnerMsgCard 构造，null 字段转为空串。 */
    @NonNull
    public static FriendRemark of(@Nullable InnerMsgCard bean) {
        // Same mapping as the UserInfoResp overload: null input gives an all-empty remark, and
        // each null field becomes "".
        FriendRemark r = new FriendRemark();
        if (bean == null) return r;
        r.remarkname = nullToEmpty(bean.remarkname);
        r.remarkdesc = nullToEmpty(bean.remarkdesc);
        r.remarkrealname = nullToEmpty(bean.remarkrealname);
        r.remarkphone = nullToEmpty(bean.remarkphone);
        r.remarkemail = nullToEmpty(bean.remarkemail);
        r.remarkaddress = nullToEmpty(bean.remarkaddress);
        r.remarkjob = nullToEmpty(bean.remarkjob);
        return r;
    }

    /** 复制一份。 */
    @NonNull
    public FriendRemark copy() {
        FriendRemark out = new FriendRemark();
        // Every field is copied through Field.get and set, so a null field in this object becomes
        // "" in the copy. Strings are immutable, so sharing the values does not link the two
        // objects.
        for (Field f : Field.values()) f.set(out, f.get(this));
        return out;
    }

    /**
     * 一项已填写的备注内容：字段枚举 + 本地化标签 + 值。
     */
    public static class FilledLine {
        /** 元数据枚举。 */
        public final Field field;
        /** 本地化后的展示标签。 */
        @NonNull public final String label;
        /** 备注内容（非空）。 */
        @NonNull public final String value;

        /**
         * Package-private, so only code in this package builds lines; outside callers get them
         * from filledLines.
         */
        FilledLine(@NonNull Field field, @NonNull String label, @NonNull String value) {
            this.field = field;
            this.label = label;
            this.value = value;
        }
    }

    /**
     * 列出所有已填写的字段（trim 后非空），按 {@link Field} 声明顺序返回；
     * 标签以 {@code context} 取本地化字符串。
     */
    @NonNull
    public List<FilledLine> filledLines(@Nullable Context context) {
        List<FilledLine> out = new ArrayList<>();
        // Labels need a Context for resource lookup, so a null context returns an empty list
        // instead of lines without labels.
        if (context == null) return out;
        for (Field f : Field.values()) {
            String v = f.get(this);
            // Blankness is tested on the trimmed value, but the untrimmed value is stored. "  " is
            // skipped, while " Bob " is kept as " Bob ".
            if (!TextUtils.isEmpty(v.trim())) {
                out.add(new FilledLine(f, context.getString(f.labelRes), v));
            }
        }
        return out;
    }

    /** 至少一个非 NAME 字段非空才返回 true。 */
    public boolean hasProfile() {
        for (Field f : Field.values()) {
            // The name is excluded, so a remark whose only content is remarkname "Al" returns
            // false, while one with just a phone returns true.
            if (f == Field.NAME) continue;
            if (!TextUtils.isEmpty(f.get(this).trim())) return true;
        }
        return false;
    }

    /** 全部字段都为空（含 NAME）才返回 true。 */
    public boolean isEmpty() {
        for (Field f : Field.values()) {
            // Whitespace-only fields count as empty here, so all fields set to "  " returns true.
            if (!TextUtils.isEmpty(f.get(this).trim())) return false;
        }
        return true;
    }

    /**
     * 拼成纯文本：前缀昵称，后接每个已填字段。
     */
    @NonNull
    public String toPlainText(@Nullable Context ctx, @Nullable String nick) {
        if (ctx == null) return "";
        StringBuilder sb = new StringBuilder();
        // The nick is not trimmed, so a nick of " " still adds a line.
        if (!TextUtils.isEmpty(nick)) {
            sb.append(ctx.getString(R.string.nick)).append("：").append(nick);
        }
        for (FilledLine line : filledLines(ctx)) {
            // A newline is added only between entries, so there is no leading newline when the
            // nick is absent. Example: nick "Al", phone "123" and desc "hi" give
            // "<nick>：Al\n<phone>：123\n<desc>：\nhi".
            if (sb.length() > 0) sb.append("\n");
            // 多行字段：标签单独一行（带"："），正文从下一行起。
            if (line.field.multiLine) {
                sb.append(line.label).append("：\n").append(line.value);
            } else {
                sb.append(line.label).append("：").append(line.value);
            }
        }
        return sb.toString();
    }
}
