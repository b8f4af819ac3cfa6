/*
 * Standard Base64 with the '+' and '/' characters and '=' padding, built on two lookup tables that
 * a static block fills once. encode handles the full 3-byte groups in a loop, then a 1- or 2-byte
 * tail with padding. decode strips spaces, tabs, CR and LF and requires a length that is a
 * multiple of four. It returns null on malformed input instead of throwing. RsaSigner uses it to
 * read the key and to write the signature.
 */
package com.community.games.app.pay.alipay;

public final class Base64Codec {

    static private char PAD_CHAR = '=';
    /**
     * Maps an ASCII code to its 6-bit value, or to -1 for characters outside the alphabet. Only
     * indices below 128 exist.
     */
    static private byte[] DECODE_TABLE = new byte[128];
    static private char[] ENCODE_TABLE = new char[64];

    static {
        for (int i = 0; i < 128; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isPadding(char c) {
        return (c == PAD_CHAR);
    }

    private static boolean isBase64Char(char c) {
        // Guards the 128-entry table, so a char at 128 or above is rejected and never used as an
        // index.
        if (c >= 128) {
            return false;
        }
        return DECODE_TABLE[c] != (byte) -1;
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        int sourceBitLen = 8 * data.length;
        if (sourceBitLen == 0) {
            return "";
        }
        // Number of 24-bit groups, rounded up. For example, 5 bytes are 40 bits, which gives 2
        // groups and 8 output chars.
        int targetLen = (sourceBitLen % 24) != 0 ? sourceBitLen / 24 + 1 : sourceBitLen / 24;
        char[] targetBytes = new char[4 * targetLen];
        int groups = sourceBitLen / 24;
        int k = 0;
        int index = 0;
        for (int i = 0; i < groups; i++) {
            byte b0 = data[index++];
            byte b1 = data[index++];
            byte b2 = data[index++];
            byte b1Temp = (byte) (b1 & 0x0f);
            byte b0Temp = (byte) (b0 & 0x03);
            // Java's >> keeps the sign, so for a negative byte the XOR clears the shifted-in one
            // bits. For example, (byte)0xF0 is -16, and -16 >> 2 is -4. XOR with 0xc0 and the byte
            // cast then give 0x3C, which is 60.
            byte b0Temp1 = (byte) ((b0 & 0x80) == 0 ? b0 >> 2 : (b0 >> 2) ^ 0xc0);
            byte b1Temp1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 4 : (b1 >> 4) ^ 0xf0);
            byte b2Temp1 = (byte) ((b2 & 0x80) == 0 ? b2 >> 6 : (b2 >> 6) ^ 0xfc);
            targetBytes[k++] = ENCODE_TABLE[b0Temp1];
            // The low 2 bits of b0 become the top of the second 6-bit index, joined with the high
            // 4 bits of b1.
            targetBytes[k++] = ENCODE_TABLE[b0Temp << 4 | b1Temp1];
            targetBytes[k++] = ENCODE_TABLE[b1Temp << 2 | b2Temp1];
            targetBytes[k++] = ENCODE_TABLE[b2 & 0x3f];
        }
        // One leftover byte gives 2 chars plus two '=' signs, and two leftover bytes give 3 chars
        // plus one '='.
        if (sourceBitLen % 24 == 8) {
            byte b0 = data[index++];
            byte b0Temp = (byte) (b0 & 0x03);
            byte b0Temp1 = (byte) ((b0 & 0x80) == 0 ? b0 >> 2 : (b0 >> 2) ^ 0xc0);
            targetBytes[k++] = ENCODE_TABLE[b0Temp1];
            targetBytes[k++] = ENCODE_TABLE[b0Temp << 4];
            // The chained assignment advances k twice and fills both remaining slots with the pad
            // char.
            targetBytes[k++] = targetBytes[k++] = PAD_CHAR;
        } else if (sourceBitLen % 24 == 16) {
            byte b0 = data[index++];
            byte b1 = data[index++];
            byte b1Temp = (byte) (b1 & 0x0f);
            byte b0Temp = (byte) (b0 & 0x03);
            byte b0Temp1 = (byte) ((b0 & 0x80) == 0 ? b0 >> 2 : (b0 >> 2) ^ 0xc0);
            byte b1Temp1 = (byte) ((b1 & 0x80) == 0 ? b1 >> 4 : (b1 >> 4) ^ 0xf0);
            targetBytes[k++] = ENCODE_TABLE[b0Temp1];
            targetBytes[k++] = ENCODE_TABLE[b0Temp << 4 | b1Temp1];
            targetBytes[k++] = ENCODE_TABLE[b1Temp << 2];
            targetBytes[k++] = PAD_CHAR;
        }
        return new String(targetBytes);
    }

    public static byte[] decode(String dataStr) {
        if (dataStr == null) {
            return null;
        }
        char[] data = dataStr.toCharArray();
        // Whitespace is removed in place, so afterwards only the first len entries of data are
        // valid.
        int len = stripWhitespace(data);
        if (len % 4 != 0) {
            return null;
        }
        int tempLen = len / 4;
        // Empty or all-whitespace input decodes to an empty array.
        if (tempLen == 0) {
            return new byte[0];
        }
        byte[] temp = new byte[tempLen * 3];
        int targetBytesLen = 0;
        int index = 0;
        // Every group but the last is decoded here, because only the last group may carry padding.
        for (int i = 0; i < tempLen - 1; i++) {
            char c0 = data[index++];
            char c1 = data[index++];
            char c2 = data[index++];
            char c3 = data[index++];
            if (!isBase64Char(c0) || !isBase64Char(c1) || !isBase64Char(c2) || !isBase64Char(c3)) {
                return null;
            }
            byte b0 = DECODE_TABLE[c0];
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            // b1 needs no mask before the shift, since table values lie between 0 and 63.
            temp[targetBytesLen++] = (byte) (b0 << 2 | b1 >> 4);
            temp[targetBytesLen++] = (byte) ((b1 & 0x0f) << 4 | (b2 >> 2 & 0x0f));
            // The byte cast drops the bits above 8, which leaves the low 2 bits of b2 above the 6
            // bits of b3.
            temp[targetBytesLen++] = (byte) (b2 << 6 | b3);
        }
        char c0 = data[index++];
        char c1 = data[index++];
        if (!isBase64Char(c0) || !isBase64Char(c1)) {
            return null;
        }
        byte b0 = DECODE_TABLE[c0];
        byte b1 = DECODE_TABLE[c1];
        char c2 = data[index++];
        char c3 = data[index++];
        if (isBase64Char(c2) && isBase64Char(c3)) {
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            temp[targetBytesLen++] = (byte) (b0 << 2 | b1 >> 4);
            temp[targetBytesLen++] = (byte) ((b1 & 0x0f) << 4 | (b2 >> 2 & 0x0f));
            temp[targetBytesLen++] = (byte) (b2 << 6 | b3);
            return temp;
        } else if (isPadding(c2) && isPadding(c3)) {
            // With a tail like "xx==", only one byte is encoded, and the unused low 4 bits of the
            // second char must be zero. For example, "QQ==" gives 16<<2 | 16>>4 = 65.
            if ((b1 & 0x0f) != 0) {
                return null;
            }
            // temp was sized for full groups, so a shorter array takes the decoded prefix plus the
            // tail bytes. targetBytesLen already equals 3*(tempLen-1) at this point.
            byte[] target = new byte[3 * (tempLen - 1) + 1];
            System.arraycopy(temp, 0, target, 0, 3 * (tempLen - 1));
            target[targetBytesLen++] = (byte) (b0 << 2 | b1 >> 4);
            return target;
        } else if (!isPadding(c2) && isPadding(c3)) {
            byte b2 = DECODE_TABLE[c2];
            // With a tail like "xxx=", two bytes are encoded, and the unused low 2 bits of the
            // third char must be zero.
            if ((b2 & 0x03) != 0) {
                return null;
            }
            byte[] target = new byte[3 * (tempLen - 1) + 2];
            System.arraycopy(temp, 0, target, 0, 3 * (tempLen - 1));
            target[targetBytesLen++] = (byte) (b0 << 2 | b1 >> 4);
            target[targetBytesLen++] = (byte) ((b2 >> 2 & 0x0f) | (b1 & 0x0f) << 4);
            return target;
        }
        // Any other tail, such as '=' followed by a letter, or characters outside the alphabet,
        // gives null.
        return null;
    }

    /**
     * Compacts the non-whitespace chars to the front of the array and returns how many remain. A
     * null array counts as zero.
     */
    private static int stripWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }
        int index = 0;
        int length = 0;
        for (int len = data.length; index < len; index++) {
            if (!isWhitespace(data[index])) {
                data[length++] = data[index];
            }
        }
        return length;
    }

    private static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

}
