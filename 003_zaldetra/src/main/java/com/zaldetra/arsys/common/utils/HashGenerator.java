package com.zaldetra.arsys.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way digests of strings, as lower-case hex text.
 */
public final class HashGenerator {

    /** The digest used: SHA3-512 (a 128-character hex string). */
    public static final String ALGORITHM = "SHA3-512";

    private HashGenerator() {
    }

    /** The SHA3-512 digest of the UTF-8 bytes of the text, in hex; null for null. */
    public static String createDigestForString(String text) throws NoSuchAlgorithmException {
        if (text == null) {
            return null;
        }
        byte[] digest = MessageDigest.getInstance(ALGORITHM).digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
