/*
 * Holds a locale and a character set, and converts between those two parts and the joined form
 * "locale.charset" by splitting at the first dot and rejoining with one dot.
 */
package com.zaldetra.arsys.demo.javadriver;

public class LocaleCharSet {
    private String m_locale;

    private String m_charSet;

    public LocaleCharSet() {
    }

    public LocaleCharSet(String concat) {
        parseLocaleAndCharSet(concat);
    }

    public LocaleCharSet(String locale, String charset) {
        m_locale = locale;
        m_charSet = charset;
    }

    public String getCharSet() {
        return m_charSet;
    }

    public void setCharSet(String set) {
        m_charSet = set;
    }

    public String getLocale() {
        return m_locale;
    }

    public void setLocale(String string) {
        m_locale = string;
    }

    /**
     * For example, "en_US.UTF-8" gives locale "en_US" and charset "UTF-8", and "en_US" gives an
     * empty charset. Both null and "" give two empty strings, so after this call neither field is
     * null.
     */
    public void parseLocaleAndCharSet(String locChar) {
        if (locChar == null) {
            m_locale = "";
            m_charSet = "";
        } else {
            int dotIndex = locChar.indexOf(".");
            if (dotIndex > -1) {
                m_locale = locChar.substring(0, dotIndex);
                m_charSet = locChar.substring(dotIndex + 1);
            } else if (locChar.length() > 0) {
                m_locale = locChar;
                m_charSet = "";
            } else {
                m_locale = "";
                m_charSet = "";
            }
        }
    }

    /**
     * The charset is appended only when it is non-empty, and a null locale is then treated as "",
     * so a lone charset prints as ".UTF-8". Otherwise the locale alone is returned, which may be
     * null.
     */
    public String toString() {
        String ret = m_locale;
        if (m_charSet != null && m_charSet.length() > 0) {
            String localeString = m_locale != null ? m_locale : "";
            ret = localeString + "." + m_charSet;
        }

        return ret;
    }
}
