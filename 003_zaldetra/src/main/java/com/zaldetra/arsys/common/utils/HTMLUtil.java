package com.zaldetra.arsys.common.utils;

import org.jsoup.Jsoup;

/**
 * Text helpers for values that may hold HTML.
 */
public final class HTMLUtil {

    private HTMLUtil() {
    }

    /**
     * The text of the HTML without its tags, entities decoded and white space collapsed as a
     * browser would show it; null for null.
     */
    public static String stripHTML(String html) {
        if (html == null || html.isEmpty()) {
            return html;
        }
        return Jsoup.parse(html).text();
    }
}
