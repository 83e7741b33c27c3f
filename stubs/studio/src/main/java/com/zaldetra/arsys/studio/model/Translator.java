/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model;

import java.text.MessageFormat;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks texts up in a resource bundle and fills in their arguments. A text the bundle lacks is
 * used as given; a message number the bundle lacks takes its default from the map.
 */
public class Translator {
	private final ResourceBundle bundle;
	private final Map<Integer, String> defaults;

	public Translator(String bundlePath, Map<Integer, String> defaults) {
		ResourceBundle b = null;
		try {
			b = ResourceBundle.getBundle(bundlePath);
		} catch (MissingResourceException e) {
			// no bundle: the given texts and defaults are used
		}
		this.bundle = b;
		this.defaults = defaults;
	}

	public String str(String text, Object... args) {
		return format(lookup(text, text), args);
	}

	public String err(int messageNum, Object... args) {
		String fallback = defaults == null ? null : defaults.get(messageNum);
		String text = lookup("ERR" + messageNum, fallback);
		if (text == null) {
			// unknown number: the arguments alone, as given
			StringBuilder sb = new StringBuilder();
			if (args != null)
				for (Object a : args)
					sb.append(sb.length() > 0 ? " " : "").append(a);
			return sb.toString();
		}
		return format(text, args);
	}

	public String strFromKey(String key, String defaultString) {
		return lookup(key, defaultString);
	}

	private String lookup(String key, String fallback) {
		if (bundle != null && key != null) {
			try {
				return bundle.getString(key);
			} catch (MissingResourceException e) {
				// fall through to the default
			}
		}
		return fallback;
	}

	private static String format(String text, Object... args) {
		if (text == null || args == null || args.length == 0)
			return text;
		return MessageFormat.format(text, args);
	}
}
