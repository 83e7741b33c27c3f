package com.zaldetra.arsys.common.utils;

import java.security.SecureRandom;

/**
 * Generates the server's GUIDs: upper-case letters and digits, 32 characters long, starting with
 * a short prefix that tells what kind of object they name. generate also mixes in a clock value,
 * so that GUIDs of one server sort roughly by creation.
 */
public class CommonUuid32Generator {

    /** The length of a GUID, prefix included. */
    public static final int GUID_LENGTH = 32;

    /** The length of a reduced-length GUID. */
    public static final int REDUCED_GUID_LENGTH = 16;

    private static final char[] ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A GUID made of the prefix (none when null) and random characters up to 32 in all. A prefix of
     * 32 characters or more is cut to 31 so that at least one random character remains.
     */
    public static String generate32ByteGuiD(String prefix) {
        StringBuilder sb = new StringBuilder(GUID_LENGTH);
        appendPrefix(sb, prefix);
        appendRandom(sb, GUID_LENGTH - sb.length());
        return sb.toString();
    }

    /**
     * A GUID made of the prefix, the clock value (the current time in milliseconds, say) and
     * random characters up to 32 in all; see {@link #generate(String, Long)}.
     */
    public static String generate32ByteGuiD(String prefix, long clockTicks) {
        return new CommonUuid32Generator().generate(prefix, clockTicks);
    }

    /** A shorter random id of 16 characters, for ids that only need to be unique for a while. */
    public static String generateReducedLengthGUID() {
        StringBuilder sb = new StringBuilder(REDUCED_GUID_LENGTH);
        appendRandom(sb, REDUCED_GUID_LENGTH);
        return sb.toString();
    }

    /**
     * A GUID made of the prefix, the clock value in base 36 (the milliseconds since the server
     * started, say), and random characters up to 32 in all.
     */
    public String generate(String prefix, Long clockTicks) {
        StringBuilder sb = new StringBuilder(GUID_LENGTH);
        appendPrefix(sb, prefix);
        if (clockTicks != null) {
            String clock = Long.toString(Math.abs(clockTicks), 36).toUpperCase();
            int room = GUID_LENGTH - sb.length() - 8;
            if (room > 0) {
                sb.append(clock.length() > room ? clock.substring(clock.length() - room) : clock);
            }
        }
        appendRandom(sb, GUID_LENGTH - sb.length());
        return sb.toString();
    }

    private static void appendPrefix(StringBuilder sb, String prefix) {
        if (prefix != null) {
            sb.append(prefix.length() >= GUID_LENGTH ? prefix.substring(0, GUID_LENGTH - 1) : prefix);
        }
    }

    private static void appendRandom(StringBuilder sb, int count) {
        for (int i = 0; i < count; i++) {
            sb.append(ALPHABET[RANDOM.nextInt(ALPHABET.length)]);
        }
    }
}
