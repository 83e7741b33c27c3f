package com.zaldetra.arsys.plugins.ftsconfig.helper.shared;

/**
 * Escapes and unescapes the text of a properties-file entry the way java.util.Properties reads
 * and writes it: backslash escapes for tab, newline, carriage return, form feed, the separators
 * and comment characters, and backslash-u escapes for characters outside printable ASCII.
 * {@link PropertiesConfigurationFile} splits a line on the raw text and decodes key and value
 * afterwards; {@link PropertyEntry} encodes them again when it prints itself.
 */
public final class UnicodeHelper {

    private static final char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    private UnicodeHelper() {
    }

    /**
     * Escapes text for a properties file. With escapeSpace (used for keys) every space is
     * escaped; otherwise (values) only a leading space is, so that it survives reading. Null
     * gives null.
     */
    public static String encodeString(String text, boolean escapeSpace) {
        if (text == null) {
            return null;
        }
        int len = text.length();
        StringBuilder out = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c > 61 && c < 127) {
                if (c == '\\') {
                    out.append('\\').append('\\');
                } else {
                    out.append(c);
                }
                continue;
            }
            switch (c) {
                case ' ':
                    if (i == 0 || escapeSpace) {
                        out.append('\\');
                    }
                    out.append(' ');
                    break;
                case '\t':
                    out.append('\\').append('t');
                    break;
                case '\n':
                    out.append('\\').append('n');
                    break;
                case '\r':
                    out.append('\\').append('r');
                    break;
                case '\f':
                    out.append('\\').append('f');
                    break;
                case '=':
                case ':':
                case '#':
                case '!':
                    out.append('\\').append(c);
                    break;
                default:
                    if (c < 0x0020 || c > 0x007e) {
                        out.append('\\').append('u');
                        out.append(HEX_DIGITS[(c >> 12) & 0xF]);
                        out.append(HEX_DIGITS[(c >> 8) & 0xF]);
                        out.append(HEX_DIGITS[(c >> 4) & 0xF]);
                        out.append(HEX_DIGITS[c & 0xF]);
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.toString();
    }

    /**
     * Undoes {@link #encodeString}: backslash-u sequences become their character, \t \n \r \f
     * their control character, and a backslash before any other character gives that character.
     * A trailing lone backslash is dropped. Null gives null.
     *
     * @throws IllegalArgumentException on a malformed backslash-u sequence
     */
    public static String decodeString(String text) {
        if (text == null) {
            return null;
        }
        int len = text.length();
        StringBuilder out = new StringBuilder(len);
        int i = 0;
        while (i < len) {
            char c = text.charAt(i++);
            if (c != '\\') {
                out.append(c);
                continue;
            }
            if (i >= len) {
                break;
            }
            c = text.charAt(i++);
            if (c == 'u') {
                if (i + 4 > len) {
                    throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                }
                int value = 0;
                for (int k = 0; k < 4; k++) {
                    int digit = Character.digit(text.charAt(i++), 16);
                    if (digit < 0) {
                        throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
                    }
                    value = (value << 4) + digit;
                }
                out.append((char) value);
            } else if (c == 't') {
                out.append('\t');
            } else if (c == 'r') {
                out.append('\r');
            } else if (c == 'n') {
                out.append('\n');
            } else if (c == 'f') {
                out.append('\f');
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
