package com.zaldetra.arsys.server.domain.export.data.impl;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Small markup writer used by the XML data formatter. Calls chain:
 * {@code openTag("a").endTag()} opens an element whose content goes on the following lines, one
 * indent deeper; {@code openTag("b").endTag(false).cdata(text).closeTag("b")} writes an element
 * and its text on one line. {@code closeTag} writes the end tag at the indent of its start tag.
 * Every element ends its line unless the writer is set to single-line output.
 */
public class HTMLWriter {

	private final StringBuilder out;
	private boolean singleLine;
	private boolean upperCaseTags;
	private int tabSize = 4;
	private int indent;
	/**
	 * One entry per open element: true when its content is inline (endTag(false)).
	 */
	private final Deque<Boolean> inline = new ArrayDeque<Boolean>();

	public HTMLWriter(StringBuilder out) {
		this.out = out == null ? new StringBuilder() : out;
	}

	/**
	 * @param singleLine true writes everything on one line, without indents or line ends
	 * @param upperCaseTags true writes element names in upper case
	 * @param tabSize spaces per indent level; 0 or less indents with tab characters
	 */
	public HTMLWriter setParams(boolean singleLine, boolean upperCaseTags, int tabSize) {
		this.singleLine = singleLine;
		this.upperCaseTags = upperCaseTags;
		this.tabSize = tabSize;
		return this;
	}

	public HTMLWriter increaseIndent() {
		indent++;
		return this;
	}

	/**
	 * Writes the indent and the start of a start tag, "&lt;name"; endTag finishes it.
	 */
	public HTMLWriter openTag(String name) {
		writeIndent();
		out.append('<').append(tagName(name));
		return this;
	}

	/**
	 * Adds an attribute to the start tag being written.
	 */
	public HTMLWriter attribute(String name, String value) {
		out.append(' ').append(name).append("=\"").append(escape(value == null ? "" : value, true)).append('"');
		return this;
	}

	/**
	 * Finishes the start tag; the content goes on the following lines, one indent deeper.
	 */
	public HTMLWriter endTag() {
		return endTag(true);
	}

	/**
	 * Finishes the start tag.
	 *
	 * @param newLine true puts the content on the following lines, one indent deeper; false keeps
	 *        the content and the end tag on this line
	 */
	public HTMLWriter endTag(boolean newLine) {
		out.append('>');
		inline.push(Boolean.valueOf(!newLine));
		if (newLine) {
			newLine();
			indent++;
		}
		return this;
	}

	/**
	 * Writes text content, with the markup characters escaped.
	 */
	public HTMLWriter cdata(String text) {
		if (text != null) {
			out.append(escape(text, false));
		}
		return this;
	}

	/**
	 * Writes the end tag of the innermost open element and ends the line.
	 */
	public HTMLWriter closeTag(String name) {
		boolean wasInline = inline.isEmpty() ? true : inline.pop().booleanValue();
		if (!wasInline) {
			if (indent > 0) {
				indent--;
			}
			writeIndent();
		}
		out.append("</").append(tagName(name)).append('>');
		newLine();
		return this;
	}

	@Override
	public String toString() {
		return out.toString();
	}

	private String tagName(String name) {
		return upperCaseTags ? name.toUpperCase() : name;
	}

	private void newLine() {
		if (!singleLine) {
			out.append('\n');
		}
	}

	private void writeIndent() {
		if (singleLine) {
			return;
		}
		for (int i = 0; i < indent; i++) {
			if (tabSize <= 0) {
				out.append('\t');
			} else {
				for (int j = 0; j < tabSize; j++) {
					out.append(' ');
				}
			}
		}
	}

	private static String escape(String text, boolean quotes) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append(quotes ? "&quot;" : "\"");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
