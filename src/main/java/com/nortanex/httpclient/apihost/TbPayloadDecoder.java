/*
 * Turns a signed, encrypted token into a DecodedPayload of entry URLs. decodePayload strips
 * quoting and whitespace with cleanToken, base64-decodes the part after the prefix and splits it
 * into IV, ciphertext and a 64-byte signature. It verifies the signature over a message bound to
 * the normalized host before decrypting anything. The decrypted JSON is then read into a
 * timestamp, deduplicated https origins, a flag and backup origins, capped together at eight.
 */
package com.nortanex.httpclient.apihost;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * token 解码 / 验签。
 *
 * <p>token = "tb1:" + base64url(16B iv ‖ AES/CTR(payload_json) ‖ 64B 签名 r‖s)。
 * 验签：SHA256withECDSA（secp256r1），消息 M = "tb1" ‖ 0x00 ‖ host(规范化) ‖ 0x00 ‖ iv ‖ 密文；
 * 公钥为裸 65 字节（0x04‖x‖y）。
 *
 * <p>明文 JSON：{@code {"t":<时间戳>,"u":["url",...],"p":bool,"b":["url",...]}}，其余字段忽略。
 *
 * <p>任何失败（非 tb1: / 长度不足 / 验签失败 / 解密或 JSON 解析失败 / 候选为空）
 * 一律抛 {@link IllegalArgumentException}。
 */
public final class TbPayloadDecoder {

    // secp256r1 SPKI 固定头，拼上 65 字节裸公钥即为标准 X.509 SPKI
    private static final byte[] EC_SPKI_HEADER = {
        0x30, 0x59, 0x30, 0x13, 0x06, 0x07, 0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 0x02, 0x01,
        0x06, 0x08, 0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 0x03, 0x01, 0x07, 0x03, 0x42, 0x00
    };

    /**
     * Used only by base64UrlEncode; base64UrlDecode maps characters by range instead and also
     * accepts + and /.
     */
    private static final char[] B64URL_ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();

    /**
     * 解码后的明文，所有集合不可变。
     */
    public static final class DecodedPayload {
        /** 字段 t：时间戳，必须 &gt; 0。 */
        public final long timestamp;
        /** 字段 u：入口列表，已 normalizeUrl 规范化、去重。 */
        public final List<String> urls;
        /** 字段 p：布尔标记，缺省 false。 */
        public final boolean pinned;
        /** 字段 b：后备入口列表，缺省为空；不含 urls 中已有的地址。 */
        public final List<String> backupUrls;

        /**
         * unmodifiableList wraps the given lists without copying them; decodePayload hands over
         * lists it no longer touches.
         */
        DecodedPayload(long timestamp, List<String> urls, boolean pinned, List<String> backupUrls) {
            this.timestamp = timestamp;
            this.urls = Collections.unmodifiableList(urls);
            this.pinned = pinned;
            this.backupUrls = Collections.unmodifiableList(backupUrls);
        }
    }

    /**
     * 解码并验签一个 token。
     *
     * @param host 请求的服务端 host（参与签名）
     * @param token 响应体里的 token
     * @param aesKey AES 密钥
     * @param pubKey 65 字节裸公钥
     * @throws IllegalArgumentException 任何失败
     */
    public static DecodedPayload decodePayload(
            String host, String token, byte[] aesKey, byte[] pubKey) {
        // Example: a token wrapped in double quotes with a trailing newline becomes plain tb1:...;
        // null becomes empty and fails the prefix check.
        String s = cleanToken(token);
        if (!s.startsWith("tb1:")) throw new IllegalArgumentException("not-tb1");
        // Illegal characters make the decoder return null, which is reported as bad-length.
        byte[] raw = base64UrlDecode(s.substring(4));
        // 82 is 16 bytes of IV plus 64 of signature plus at least 2 bytes of ciphertext.
        if (raw == null || raw.length < 82) throw new IllegalArgumentException("bad-length");

        byte[] iv = copyRange(raw, 0, 16);
        // Example: 100 raw bytes give IV 0–15, ciphertext 16–35 (20 bytes) and signature 36–99.
        byte[] ciphertext = copyRange(raw, 16, raw.length - 64);
        byte[] sig = copyRange(raw, raw.length - 64, raw.length);

        try {
            // 验签（SHA256withECDSA）
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(toPublicKey(pubKey));
            // The host is normalized first, so the same token verifies for API.Host. and api.host,
            // but not for a different host.
            verifier.update(buildSignedMessage(normalizeHost(host), iv, ciphertext));
            // Verification comes before decryption, so a token with a bad signature never reaches
            // the cipher or the JSON parser.
            if (!verifier.verify(toDerSignature(sig)))
                throw new IllegalArgumentException("bad-signature");

            // 解密 AES/CTR/NoPadding
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            // An AES key of invalid length fails here and is reported as decode-error
            // InvalidKeyException.
            cipher.init(
                    Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            // CTR uses no padding, so the plaintext is exactly as long as the ciphertext.
            byte[] plain = cipher.doFinal(ciphertext);

            JsonObject root =
                    JsonParser.parseString(new String(plain, StandardCharsets.UTF_8))
                            .getAsJsonObject();
            long t = 0L;
            JsonElement te = root.get("t");
            // A non-numeric string in t throws NumberFormatException, an IllegalArgumentException,
            // so it leaves through the first catch unwrapped; a missing t stays 0 and fails the
            // empty-payload check.
            if (te != null && te.isJsonPrimitive()) t = te.getAsLong();

            List<String> urls = new ArrayList<>();
            JsonElement ue = root.get("u");
            if (ue != null && ue.isJsonArray()) {
                for (JsonElement e : ue.getAsJsonArray()) {
                    String url =
                            (e != null && e.isJsonPrimitive()) ? normalizeUrl(e.getAsString()) : null;
                    // Invalid or duplicate entries are skipped, and only the first 8 valid ones
                    // are kept.
                    if (url != null && !urls.contains(url) && urls.size() < 8) {
                        urls.add(url);
                    }
                }
            }

            // 字段 p：只认 true / 非零数字，缺省 false
            boolean pinned = asFlag(root.get("p"));

            // 字段 b：后备入口，与 u 合计最多 8 个；解析出错时整体丢弃
            List<String> backupUrls = new ArrayList<>();
            try {
                JsonElement be = root.get("b");
                if (be != null && be.isJsonArray()) {
                    for (JsonElement e : be.getAsJsonArray()) {
                        String url =
                                (e != null && e.isJsonPrimitive())
                                        ? normalizeUrl(e.getAsString())
                                        : null;
                        if (url != null
                                && !urls.contains(url)
                                && !backupUrls.contains(url)
                                && urls.size() + backupUrls.size() < 8) {
                            backupUrls.add(url);
                        }
                    }
                }
            } catch (RuntimeException ignore) {
                // A failure while reading b drops only the backups; the already-parsed u list
                // survives.
                backupUrls.clear();
            }

            // Checked after b, so an empty or invalid u rejects the token even when b has entries.
            if (t <= 0 || urls.isEmpty()) throw new IllegalArgumentException("empty-payload");
            return new DecodedPayload(t, urls, pinned, backupUrls);
        } catch (IllegalArgumentException e) {
            // Own errors are rethrown with their message; anything else becomes decode-error plus
            // the exception's class name.
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("decode-error " + e.getClass().getSimpleName());
        }
    }

    static String cleanToken(String t) {
        if (t == null) return "";
        StringBuilder sb = new StringBuilder(t.length());
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            // Removes double quotes, backslashes and whitespace anywhere in the string, not just
            // at the ends.
            if (c != '"' && c != '\\' && !Character.isWhitespace(c)) sb.append(c);
        }
        return sb.toString();
    }

    static PublicKey toPublicKey(byte[] raw) throws Exception {
        // Only the 65-byte uncompressed form starting with 0x04 is accepted.
        if (raw == null || raw.length != 65 || raw[0] != 0x04)
            throw new IllegalArgumentException("bad-public-key");
        byte[] spki = new byte[EC_SPKI_HEADER.length + raw.length];
        System.arraycopy(EC_SPKI_HEADER, 0, spki, 0, EC_SPKI_HEADER.length);
        System.arraycopy(raw, 0, spki, EC_SPKI_HEADER.length, raw.length);
        return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(spki));
    }

    /** 消息拼装：{tb1}{0x00}{host}{0x00}{iv}{ciphertext}。 */
    static byte[] buildSignedMessage(String host, byte[] iv, byte[] ciphertext) {
        // Non-ASCII characters in host encode as '?', so they are not kept as-is in the signed
        // bytes.
        byte[] hostBytes = host.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Example: host api.h gives t b 1, 0x00, a p i . h, 0x00, then the 16 IV bytes and the
        // ciphertext.
        bos.write('t');
        bos.write('b');
        bos.write('1');
        bos.write(0);
        bos.write(hostBytes, 0, hostBytes.length);
        bos.write(0);
        bos.write(iv, 0, iv.length);
        bos.write(ciphertext, 0, ciphertext.length);
        return bos.toByteArray();
    }

    /** 规范化 host：null → 空串；去首尾空白、转小写、去掉尾部的点。 */
    static String normalizeHost(String host) {
        String h = host == null ? "" : host.trim().toLowerCase(java.util.Locale.ROOT);
        while (h.endsWith(".")) h = h.substring(0, h.length() - 1);
        return h;
    }

    /** 64 字节裸签名 r‖s 转为 DER 编码。 */
    static byte[] toDerSignature(byte[] raw64) {
        // The sign-aware constructor keeps r and s positive; toByteArray then adds a leading zero
        // when the top bit is set (33 bytes) or drops leading zero bytes.
        byte[] r = new BigInteger(1, copyRange(raw64, 0, 32)).toByteArray();
        byte[] s = new BigInteger(1, copyRange(raw64, 32, 64)).toByteArray();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(0x30);
        // Each part is at most 33 bytes, so the total of at most 70 fits the single-byte length
        // form. Example: a 33-byte r and a 32-byte s give 0x30 0x45.
        bos.write(2 + r.length + 2 + s.length);
        bos.write(0x02);
        bos.write(r.length);
        bos.write(r, 0, r.length);
        bos.write(0x02);
        bos.write(s.length);
        bos.write(s, 0, s.length);
        return bos.toByteArray();
    }

    /** 规范化为 https://host[:port]（无尾斜杠），不符合返回 null。 */
    static String normalizeUrl(String url) {
        String u = url == null ? "" : url.trim();
        if (!u.contains("://")) u = "https://" + u;
        while (u.endsWith("/")) u = u.substring(0, u.length() - 1);
        if (!u.startsWith("https://") || u.length() > 256) return null;
        String rest = u.substring("https://".length());
        if (rest.isEmpty()
                || rest.contains("/")
                || rest.contains(" ")
                || rest.contains("?")
                || rest.contains("#")) return null;
        return u;
    }

    /** base64url 编码（无 {@code =} 填充）。 */
    static String base64UrlEncode(byte[] bytes) {
        // No padding is added: 1 byte gives 2 characters, 2 give 3, 3 give 4; e.g. the single byte
        // 0xFF encodes to _w.
        StringBuilder sb = new StringBuilder((bytes.length + 2) / 3 * 4);
        for (int i = 0; i < bytes.length; i += 3) {
            int b = (bytes[i] & 0xFF) << 16;
            if (i + 1 < bytes.length) b |= (bytes[i + 1] & 0xFF) << 8;
            if (i + 2 < bytes.length) b |= bytes[i + 2] & 0xFF;
            sb.append(B64URL_ALPHABET[(b >> 18) & 0x3F]);
            sb.append(B64URL_ALPHABET[(b >> 12) & 0x3F]);
            if (i + 1 < bytes.length) sb.append(B64URL_ALPHABET[(b >> 6) & 0x3F]);
            if (i + 2 < bytes.length) sb.append(B64URL_ALPHABET[b & 0x3F]);
        }
        return sb.toString();
    }

    /** base64 / base64url 解码，忽略 {@code =} 和空白；遇到非法字符返回 null。 */
    static byte[] base64UrlDecode(String s) {
        if (s == null) return null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(s.length() * 3 / 4);
        int buffer = 0;
        int bitsLeft = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int v;
            // Both alphabets are accepted, so + and - both map to 62, and / and _ both map to 63.
            if (c >= 'A' && c <= 'Z') v = c - 'A';
            else if (c >= 'a' && c <= 'z') v = c - 'a' + 26;
            else if (c >= '0' && c <= '9') v = c - '0' + 52;
            else if (c == '-' || c == '+') v = 62;
            else if (c == '_' || c == '/') v = 63;
            else if (c == '=' || Character.isWhitespace(c)) continue;
            else return null;
            // Only the low bits of the int are read, so bits shifted out on long input lose
            // nothing. Example: _w gives 63 then 48, a buffer of 4080 with 12 bits, one byte 0xFF,
            // and the 4 leftover bits are dropped.
            buffer = (buffer << 6) | v;
            bitsLeft += 6;
            if (bitsLeft >= 8) {
                bitsLeft -= 8;
                bos.write((buffer >> bitsLeft) & 0xFF);
            }
        }
        return bos.toByteArray();
    }

    private static byte[] copyRange(byte[] src, int from, int to) {
        // Throws if the range lies outside src; the callers' length checks keep it inside.
        byte[] out = new byte[to - from];
        System.arraycopy(src, from, out, 0, out.length);
        return out;
    }

    /**
     * 解析布尔标记：只认 true / 非零数字，缺省 / null / 其它判 false。
     *
     * @param e 字段对应的 JsonElement（可 null）
     */
    static boolean asFlag(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return false;
        try {
            // Example: true or 2 give true; false, 0, a string such as "1", null and arrays give
            // false.
            if (e.getAsJsonPrimitive().isBoolean()) return e.getAsBoolean();
            if (e.getAsJsonPrimitive().isNumber()) return e.getAsDouble() != 0d;
            return false;
        } catch (Exception ignore) {
            return false;
        }
    }
}
