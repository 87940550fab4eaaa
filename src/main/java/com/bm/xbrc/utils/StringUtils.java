/*
 * Two independent static helpers with no shared state.
 */
package com.bm.xbrc.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers: MD5 digest as lower-case hex and shortening of long labels.
 */
public class StringUtils {

    /** MD5 of the UTF-8 bytes of s, as 32 lower-case hex digits. */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The whole input is digested in one call; MD5 always yields 16 bytes.
            byte[] bytes = digest.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte gives two hex digits, high nibble first; masking with 0xf drops the
                // sign and keeps leading zeros, e.g. byte -1 gives "ff" and 0x0a gives "0a".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both catches turn the checked exceptions into unchecked ones, since every Java
            // platform must provide MD5 and UTF-8.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns s unchanged when it has at most maxLength characters, otherwise its first
     * maxLength characters followed by "...". Null gives "".
     */
    public static String subLimitedString(int maxLength, String s) {
        if (s == null) {
            return "";
        }
        if (s.length() <= maxLength) {
            return s;
        }
        // e.g. maxLength 4 and "abcdefg" give "abcd...", so a shortened result is three characters
        // longer than maxLength; a negative maxLength makes substring throw.
        return s.substring(0, maxLength) + "...";
    }
}
