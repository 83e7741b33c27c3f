package com.zaldetra.arsys.server.rx.services.chat.common;

import java.util.regex.Pattern;

/**
 * Helpers for chat texts that hold HTML markup: the chat handlers convert such a text to the
 * channel's own format between the html markers.
 */
public final class HtmlUtils {

	public static final String START_HTML_TAG = "<html>";

	public static final String END_HTML_TAG = "</html>";

	/**
	 * An opening, closing or empty element tag: "&lt;b&gt;", "&lt;/p&gt;", "&lt;br/&gt;",
	 * "&lt;a href="..."&gt;".
	 */
	private static final Pattern MARKUP_TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][a-zA-Z0-9]*(\\s[^<>]*)?/?\\s*>");

	private HtmlUtils() {
	}

	/**
	 * @param text a chat text
	 * @return true if the text holds at least one markup tag
	 */
	public static boolean hasMarkupTag(String text) {
		return text != null && MARKUP_TAG.matcher(text).find();
	}

	/**
	 * Encloses the text in the html markers; a text that already holds both markers is returned
	 * as it is.
	 *
	 * @param htmlText a text with markup
	 * @return the text between "&lt;html&gt;" and "&lt;/html&gt;"
	 */
	public static String encloseInHtmlTag(String htmlText) {
		if (htmlText == null) {
			return null;
		}
		if (htmlText.contains(START_HTML_TAG) && htmlText.contains(END_HTML_TAG)) {
			return htmlText;
		}
		return START_HTML_TAG + htmlText + END_HTML_TAG;
	}
}
