package com.zaldetra.srms.plugin.util;

/** String helpers of the web UI plugins. */
public final class StringUtils {

    /** The platform's line separator, between the lines of a multi-line log message. */
    public static final String LINE_SEPARATOR = System.lineSeparator();

    private StringUtils() {
    }
}
