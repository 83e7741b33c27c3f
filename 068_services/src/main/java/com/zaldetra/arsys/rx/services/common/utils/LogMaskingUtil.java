package com.zaldetra.arsys.rx.services.common.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Masks secrets in log messages before they are written.
 * <p>
 * By default the values of password, secret, token, API key and authorization entries are masked,
 * whether written as JSON members ({@code "password":"x"}), as key-value pairs
 * ({@code password=x}, {@code password: x}) or as an authorization scheme
 * ({@code Bearer x}). Callers may give their own patterns instead: where a pattern has a capturing
 * group, the text of group 1 is masked; otherwise the whole match is.
 */
public final class LogMaskingUtil {

    /** What a masked value is replaced by. */
    public static final String MASK = "****";

    private static final String SENSITIVE_KEYS =
            "(?:password|passwd|pwd|secret|client_secret|clientSecret|token|access_token|accessToken"
                    + "|refresh_token|refreshToken|api_key|apiKey|apikey|authorization)";

    private static final List<Pattern> DEFAULT_PATTERNS = Collections.unmodifiableList(Arrays.asList(
            // "password" : "value"
            Pattern.compile("\"" + SENSITIVE_KEYS + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"",
                    Pattern.CASE_INSENSITIVE),
            // password=value, password: value
            Pattern.compile("\\b" + SENSITIVE_KEYS + "\\b\\s*[=:]\\s*(?!\")(?:(?:Bearer|Basic)\\s+)?([^\\s,;&}\\]]+)",
                    Pattern.CASE_INSENSITIVE),
            // Authorization schemes
            Pattern.compile("\\b(?:Bearer|Basic)\\s+([A-Za-z0-9\\-._~+/]+=*)")));

    private LogMaskingUtil() {
    }

    /**
     * Masks the default kinds of secrets in the message. A null message is returned as is.
     */
    public static String maskSensitiveData(String message) {
        return maskSensitiveData(message, DEFAULT_PATTERNS);
    }

    /**
     * Masks what the given patterns find in the message, each pattern in turn. A null message, or
     * null or empty patterns, leave the message as it is.
     */
    public static String maskSensitiveData(String message, List<Pattern> patterns) {
        if (message == null || patterns == null || patterns.isEmpty()) {
            return message;
        }
        String masked = message;
        for (Pattern pattern : patterns) {
            if (pattern != null) {
                masked = mask(masked, pattern);
            }
        }
        return masked;
    }

    private static String mask(String message, Pattern pattern) {
        Matcher matcher = pattern.matcher(message);
        StringBuilder result = new StringBuilder(message.length());
        int last = 0;
        while (matcher.find()) {
            int start;
            int end;
            if (matcher.groupCount() >= 1 && matcher.group(1) != null) {
                start = matcher.start(1);
                end = matcher.end(1);
            } else {
                start = matcher.start();
                end = matcher.end();
            }
            result.append(message, last, start).append(MASK);
            last = end;
        }
        if (last == 0) {
            return message;
        }
        result.append(message, last, message.length());
        return result.toString();
    }
}
