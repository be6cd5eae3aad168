/*
 * Hashes bytes with MD5 and returns the digest as 32 lowercase hex characters, two per byte.
 */
package com.melderia.intriguedhangervbkbvvx.fathervermintstatic;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs request data as the lowercase hex MD5 of its bytes.
 */
public class SignUtil {
    public static String sign(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // A negative byte is printed unsigned, so -1 becomes ff, not a minus sign.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is available on every Java platform, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
