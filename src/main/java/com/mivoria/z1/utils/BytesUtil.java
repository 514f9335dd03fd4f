package com.mivoria.z1.utils;

/**
 * Hex helpers for the byte frames the app exchanges with the gateway (LAN TCP :8899, the YModem
 * transfer log, the learnt IR codes pushed by the cloud).
 */
public class BytesUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hex, two digits per byte, no separators: {0x01, 0x0C} gives "010c". Null gives
     * null and an empty array "".
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(src.length * 2);
        for (byte b : src) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Parses hex text into bytes, two digits per byte, either case. Spaces, commas, colons and a
     * "0x" prefix per byte are skipped, so "18 01 02", "0x18,0x01" and "180102" read the same. An
     * odd count of digits takes the last digit as a whole byte ("abc" gives {0xAB, 0x0C}). Null or
     * text without digits gives null; any other character throws IllegalArgumentException.
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null) {
            return null;
        }
        String s = hexString.trim();
        if (s.isEmpty()) {
            return null;
        }
        StringBuilder digits = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '0' && i + 1 < s.length() && (s.charAt(i + 1) == 'x' || s.charAt(i + 1) == 'X')
                    && (digits.length() % 2 == 0)) {
                i++;
                continue;
            }
            if (c == ' ' || c == ',' || c == ':' || c == '\t' || c == '\r' || c == '\n') {
                continue;
            }
            if (Character.digit(c, 16) < 0) {
                throw new IllegalArgumentException("not a hex digit: '" + c + "' in " + hexString);
            }
            digits.append(c);
        }
        if (digits.length() == 0) {
            return null;
        }
        int n = (digits.length() + 1) / 2;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int hi = Character.digit(digits.charAt(2 * i), 16);
            if (2 * i + 1 < digits.length()) {
                int lo = Character.digit(digits.charAt(2 * i + 1), 16);
                out[i] = (byte) ((hi << 4) | lo);
            } else {
                out[i] = (byte) hi;
            }
        }
        return out;
    }

    /**
     * Hex text as an unsigned number: "0010" gives 16, "ff" 255. Null or empty gives 0.
     */
    public static int hexToInt(String hex) {
        if (hex == null || hex.trim().isEmpty()) {
            return 0;
        }
        return (int) Long.parseLong(hex.trim(), 16);
    }
}
