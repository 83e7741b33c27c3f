package com.zaldetra.arsys.arreporting;

import java.util.HashMap;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the culture definitions file (Cultures.xml in the locale folder of the BIRT
 * install path) that DateTimeFormats reads. It collects, per locale, the date and time patterns
 * of that locale into a CultureInfo, kept in a map keyed by the locale's name.
 *
 * A culture is an element named Culture (any case), its locale named by a name, locale, id or
 * code attribute, or else by a child element of one of those names. Its patterns stand in child
 * elements ShortDate, LongDate, ShortTime and LongTime (any case, an optional "Pattern" or
 * "Format" suffix allowed, e.g. ShortDatePattern), or in attributes of the same names on the
 * culture element. Other elements are skipped. A culture without a name is not kept.
 */
public class LocaleContentHandler extends DefaultHandler {

	/**
	 * The date and time patterns of one locale, as the culture file gives them.
	 */
	public static class CultureInfo {
		private String name;
		private String shortDate;
		private String longDate;
		private String shortTime;
		private String longTime;

		public CultureInfo() {
		}

		public CultureInfo(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getShortDate() {
			return shortDate;
		}

		public void setShortDate(String shortDate) {
			this.shortDate = shortDate;
		}

		public String getLongDate() {
			return longDate;
		}

		public void setLongDate(String longDate) {
			this.longDate = longDate;
		}

		public String getShortTime() {
			return shortTime;
		}

		public void setShortTime(String shortTime) {
			this.shortTime = shortTime;
		}

		public String getLongTime() {
			return longTime;
		}

		public void setLongTime(String longTime) {
			this.longTime = longTime;
		}

		@Override
		public String toString() {
			return "CultureInfo[" + name + ": shortDate=" + shortDate + ", longDate=" + longDate
					+ ", shortTime=" + shortTime + ", longTime=" + longTime + "]";
		}
	}

	private static final String CULTURE = "culture";

	private final HashMap<String, CultureInfo> cultures = new HashMap<String, CultureInfo>();

	/** the culture being read, null outside a culture element */
	private CultureInfo current;

	/** text of the element being read inside a culture */
	private StringBuilder text;

	/** depth of elements open below the current culture element */
	private int depth;

	/**
	 * Returns the cultures read, keyed by locale name.
	 */
	public HashMap<String, CultureInfo> getCultures() {
		return cultures;
	}

	@Override
	public void startDocument() {
		cultures.clear();
		current = null;
		text = null;
		depth = 0;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String element = key(localName, qName);
		if (current == null) {
			if (CULTURE.equals(element)) {
				current = new CultureInfo();
				depth = 0;
				for (int i = 0; i < attributes.getLength(); i++) {
					set(current, key(attributes.getLocalName(i), attributes.getQName(i)),
							attributes.getValue(i));
				}
			}
			return;
		}
		depth++;
		text = new StringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (current != null && text != null) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (current == null) {
			return;
		}
		if (depth == 0) {
			// the culture element closes
			if (current.getName() != null && current.getName().length() > 0) {
				cultures.put(current.getName(), current);
			}
			current = null;
			text = null;
			return;
		}
		if (text != null) {
			set(current, key(localName, qName), text.toString().trim());
		}
		text = null;
		depth--;
	}

	/**
	 * Lower-case element or attribute name without prefix and without a "pattern" or "format"
	 * suffix.
	 */
	private static String key(String localName, String qName) {
		String name = (localName != null && localName.length() > 0) ? localName : qName;
		if (name == null) {
			return "";
		}
		int colon = name.indexOf(':');
		if (colon >= 0) {
			name = name.substring(colon + 1);
		}
		name = name.toLowerCase(Locale.ROOT);
		if (name.length() > "pattern".length() && name.endsWith("pattern")) {
			name = name.substring(0, name.length() - "pattern".length());
		} else if (name.length() > "format".length() && name.endsWith("format")) {
			name = name.substring(0, name.length() - "format".length());
		}
		return name;
	}

	private static void set(CultureInfo info, String key, String value) {
		if (value == null || value.length() == 0) {
			return;
		}
		switch (key) {
		case "name":
		case "locale":
		case "id":
		case "code":
			if (info.getName() == null) {
				info.setName(value);
			}
			break;
		case "shortdate":
			info.setShortDate(value);
			break;
		case "longdate":
			info.setLongDate(value);
			break;
		case "shorttime":
			info.setShortTime(value);
			break;
		case "longtime":
			info.setLongTime(value);
			break;
		default:
			break;
		}
	}
}
