/*
 * Builds request signatures as "n" followed by the lowercase hex MD5 of a fixed salt joined with
 * the input and the client id from AppPreferences. It also provides a plain MD5 hex and an XOR
 * keystream scrambler. The hex comes from StringUtil.bytesToHex, and any failure is logged and
 * yields an empty string.
 */
package cn.soldedor.android.cet4.pro.util;

import java.security.MessageDigest;

import cn.soldedor.android.cet4.pro.app.AppPreferences;

public final class SignUtil {
    /**
     * Scramble data in place with a keystream derived from both keys
     */
    public static byte[] xorCipher(final byte[] data, final int key1, final int key2) {
        // The data array is changed in place and returned, not copied. Running it again with the
        // same keys restores the bytes, because XOR undoes itself. The seed is the sum of the two
        // 16-bit halves of key1 ^ key2; each step maps np to (np * 23 + 33) mod 968745, and only
        // its low eight bits reach the byte. Example: keys 1 and 0 give seed 1, then 56 (the byte
        // is XORed with 56), then 1321 (XORed with 41).
        final int k = key1 ^ key2;
        int np = (k >> 16) + (k & 0xffff);
        final byte[] nd = data;
        for (int i = 0; i < nd.length; i++) {
            np = (np * 23 + 0x21) % 968745;
            nd[i] ^= np;
        }
        return nd;
    }

    public static String signRequest(final String content) {
        // The order is salt, content, then client id. getBytes uses the platform default charset.
        final String signature = "SIGN_SALT_PLACEHOLDER" + content
                + AppPreferences.getInstance().getClientIdOrDefault();
        try {
            return "n" + StringUtil.bytesToHex(MessageDigest.getInstance("MD5").digest(signature.getBytes()));
        } catch (final Exception e) {
            LogUtil.error("SecureUtil", e);
        }
        return "";
    }

    public static String signQuery(final String input) {
        // Builds the same string as signRequest, so both return equal signatures for equal input.
        final String signature = "SIGN_SALT_PLACEHOLDER" + input
                + AppPreferences.getInstance().getClientIdOrDefault();
        try {
            return "n" + StringUtil.bytesToHex(MessageDigest.getInstance("MD5").digest(signature.getBytes()));
        } catch (final Exception e) {
            LogUtil.error("SecureUtil", e);
        }
        return "";
    }

    public static String signChannelFirst(final String content) {
        // The client id goes before the content here, so the result differs from signRequest for
        // the same content.
        final String signature = "SIGN_SALT_PLACEHOLDER"
                + AppPreferences.getInstance().getClientIdOrDefault() + content;
        try {
            return "n" + StringUtil.bytesToHex(MessageDigest.getInstance("MD5").digest(signature.getBytes()));
        } catch (final Exception e) {
            LogUtil.error("SecureUtil", e);
        }
        return "";
    }

    public static String md5Hex(final String input) {
        try {
            // No salt, client id or "n" prefix: the result is just the 32 lowercase hex chars of
            // the input's MD5.
            return StringUtil.bytesToHex(MessageDigest.getInstance("MD5").digest(input.getBytes()));
        } catch (final Exception e) {
            LogUtil.error("SecureUtil", e);
        }
        return "";
    }
}
