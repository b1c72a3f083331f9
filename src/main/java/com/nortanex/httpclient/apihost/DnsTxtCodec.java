/*
 * Builds and reads raw DNS messages for TXT lookups. buildTxtQuery produces a one-question query
 * for a host, and parseResponse walks a reply's header, question section and answers, returning
 * the RCODE plus one decoded string per TXT answer. The helpers read big-endian 16-bit fields,
 * step over names including compression pointers, and join a TXT record's length-prefixed strings.
 * Malformed or truncated input ends in IllegalArgumentException.
 */
package com.nortanex.httpclient.apihost;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * DNS TXT 协议编解码：
 * 构造 TXT 查询（RD=1，单个问题），解析响应中的 TXT 记录（每条 RR 的 character-strings 拼接为一个字符串）。
 */
final class DnsTxtCodec {

    /** parseResponse() 的返回：rcode + 按 RR 拼接过的 TXT 字符串列表。 */
    static final class DnsTxtResult {
        final int rcode;
        final List<String> txtRecords;

        DnsTxtResult(int rcode, List<String> txtRecords) {
            this.rcode = rcode;
            this.txtRecords = txtRecords;
        }
    }

    /** 构造 DNS TXT 查询报文。 */
    static byte[] buildTxtQuery(String host) {
        ByteArrayOutputStream packet = new ByteArrayOutputStream(64);
        // The twelve-byte header holds ID 0, flags 0x0100 (recursion desired), QDCOUNT 1, and zero
        // answer, authority and additional counts.
        byte[] header = new byte[]{0, 0, 0x01, 0x00, 0, 0x01, 0, 0x00, 0, 0x00, 0, 0x00};
        packet.write(header, 0, header.length);
        for (String label : TbPayloadDecoder.normalizeHost(host).split("\\.")) {
            byte[] labelBytes = label.getBytes(StandardCharsets.US_ASCII);
            // Each label is written as a length byte plus its ASCII bytes, so empty labels (as in
            // "a..b") and labels over 63 bytes are rejected. Example: "a.bc" becomes 01 'a' 02 'b'
            // 'c', and the whole query is 22 bytes.
            if (labelBytes.length == 0 || labelBytes.length > 63) {
                throw new IllegalArgumentException("bad qname " + host);
            }
            packet.write(labelBytes.length);
            packet.write(labelBytes, 0, labelBytes.length);
        }
        // QNAME 终结 + QTYPE=TXT(16) + QCLASS=IN(1)
        packet.write(0);
        packet.write(0x00);
        packet.write(0x10);
        packet.write(0x00);
        packet.write(0x01);
        return packet.toByteArray();
    }

    /** 解析 DNS 响应：抽 RCODE + 把每条 TXT RR 的 character-strings 按字节拼接成一个字符串。 */
    static DnsTxtResult parseResponse(byte[] response) {
        if (response == null || response.length < 12) {
            throw new IllegalArgumentException("short dns message");
        }

        // The RCODE is the low four bits of the second flags byte. It is returned rather than
        // checked, so the caller decides what a non-zero code means.
        int rcode = response[3] & 0x0f;
        int qdCount = readU16(response, 4);
        int anCount = readU16(response, 6);
        int cursor = 12;
        // 跳过 QD 段
        for (int i = 0; i < qdCount; i++) {
            cursor = skipName(response, cursor);
            // Each question is a name followed by QTYPE and QCLASS, two bytes each.
            cursor += 4;
        }

        List<String> records = new ArrayList<>();
        for (int i = 0; i < anCount; i++) {
            cursor = skipName(response, cursor);
            int type = readU16(response, cursor);
            // After the owner name, an answer holds TYPE, CLASS, TTL and RDLENGTH (2+2+4+2 bytes),
            // so RDLENGTH sits at +8 and RDATA starts at +10.
            int rlen = readU16(response, cursor + 8);
            cursor += 10;
            int rendOffset = cursor + rlen;
            if (rendOffset > response.length) {
                throw new IllegalArgumentException("truncated rdata");
            }
            if (type == 16) {
                byte[] txt = assembleTxtRecord(response, cursor, rendOffset);
                records.add(new String(txt, StandardCharsets.UTF_8));
            }
            // Non-TXT answers, such as a CNAME, are skipped by jumping straight to the end of
            // their RDATA.
            cursor = rendOffset;
        }
        return new DnsTxtResult(rcode, records);
    }

    /** 读 u16（大端）。 */
    private static int readU16(byte[] data, int offset) {
        if (offset + 1 >= data.length) {
            throw new IllegalArgumentException("truncated");
        }
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    /** 跳过一个 DNS name（含指针压缩 0xC0）。 */
    private static int skipName(byte[] data, int offset) {
        int cursor = offset;
        while (cursor < data.length) {
            int length = data[cursor] & 0xff;
            if (length == 0) {
                return cursor + 1;
            }
            // A compression pointer takes two bytes and ends the name, so its target is never
            // followed.
            if ((length & 0xc0) == 0xc0) {
                return cursor + 2;
            }
            cursor += length + 1;
        }
        throw new IllegalArgumentException("bad name");
    }

    /** 把 TXT RDATA 中所有 character-strings 按顺序拼成一段字节。 */
    private static byte[] assembleTxtRecord(byte[] data, int offset, int end) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(end - offset);
        int cursor = offset;
        // Example: RDATA 03 'a' 'b' 'c' 02 'd' 'e' yields "abcde". A length byte that points past
        // the end throws.
        while (cursor < end) {
            int length = data[cursor] & 0xff;
            cursor++;
            if (cursor + length > end) {
                throw new IllegalArgumentException("bad txt string");
            }
            buffer.write(data, cursor, length);
            cursor += length;
        }
        return buffer.toByteArray();
    }
}
