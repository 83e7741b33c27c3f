package com.zaldetra.arsys.arreporting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Parses AR list and map values. Note this code only handles quotes not escaped by backslash.
// Also handles values quoted with two quotes in the contained text.

public class ARDataStructure {

	/**
	 * Each item ends at ';' or at the end of input. Alternatives are tried in order: text with
	 * embedded quoted runs kept verbatim, a fully quoted value where "" stands for one quote, or
	 * plain text. For example a;"b""c";d gives a, b"c, d.
	 */
	private static final Pattern ARRAY_PATTERN = Pattern.compile("((\\s*+([^\";]++(?:\\\"[^\"]*+\\\"[^\";]*+)++|(?:\\\"[^\"]*+\\\")++\\s*+[^\\s\";][^\";]*+(?:\\\"[^\"]*+\\\"[^\";]*+)*+)\\s*+)|(\\s*+\\\"(([^\"]|(\"\"))*+)\\\"\\s*+)|([^;]+))(;|$)");
	
	/**
	 * The key is a run without '=', whitespace or ';'. The value uses the same three alternatives
	 * as the list pattern, but here plain text may be empty.
	 */
	private static final Pattern MAP_PATTERN = Pattern.compile("\\s*+([^=\\s;]+)\\s*+=((\\s*+([^\";]++(?:\\\"[^\"]*+\\\"[^\";]*+)++|(?:\\\"[^\"]*+\\\")++\\s*+[^\\s\";][^\";]*+(?:\\\"[^\"]*+\\\"[^\";]*+)*+)?+\\s*+)|(\\s*+\\\"(([^\"]|(\"\"))*+)\\\"\\s*+)|([^;]*+))(;|$)");

	public static ArrayList<String> processAsList(String arValue) {

		ArrayList<String> aList = new ArrayList<String>();

		// Make sure AR value is not NULL
		if ((arValue == null) || (arValue.length() == 0)) {
			return aList;
		}

		// Create a matcher which matches the input string against the
		// list pattern
		Matcher m = ARRAY_PATTERN.matcher(arValue);

		// Foreach item, populate the ArrayList with the value found
		while (m.find()) {
			
			String value = null;
			
			// Group 2 is the embedded-quote text with its surrounding whitespace, group 5 is the
			// inner text of a fully quoted value, and group 8 is plain text.
			if ((m.group(2) != null) && (m.group(2).length() > 0)) {  // Complex case with quotes inside quotes
				value = m.group(2);
			} else if ((m.group(3) != null) && (m.group(3).length() > 0)) {  // Complex case with quotes inside quotes
				value = m.group(3);
			} else if ((m.group(5) != null) && (m.group(5).length() > 0)) {  // Simple case with two quotes escaped quotes
				if ((m.group(7) != null) && (m.group(7).length() > 0)) {  // Simple case with two quotes escaped quotes
					value = m.group(5).replaceAll("\"\"", "\"");
				} else {
					value = m.group(5);
				}
			}
			else {
				value = m.group(8);
			}

			// Empty items never become entries, so a;;b gives two items and a bare "" gives none.
			if (value != null && value.length() > 0) {
				aList.add(value);
			}
		}

		return aList;
	}
	
	public static HashMap<String, String> processAsMap(String arValue) {

		HashMap<String, String> aMap = new HashMap<String, String>();

		// Make sure AR value is not NULL
		if ((arValue == null) || (arValue.length() == 0)) {
			return aMap;
		}

		// Create a matcher which matches the input string against the
		// map pattern
		Matcher m = MAP_PATTERN.matcher(arValue);

		// Foreach item, populate the HashMap with the key and the value found
		while (m.find()) {
			
			String key = m.group(1);
			String value = null;
			
			if ((m.group(3) != null) && (m.group(3).length() > 0)) {  // Complex case with quotes inside quotes
				value = m.group(3);
			} else if ((m.group(4) != null) && (m.group(4).length() > 0)) {  // Complex case with quotes inside quotes
				value = m.group(4);
			} else if ((m.group(6) != null) && (m.group(6).length() > 0)) {  // Simple case with two quotes escaped quotes
				if ((m.group(8) != null) && (m.group(8).length() > 0)) {  // Simple case with two quotes escaped quotes
					value = m.group(6).replaceAll("\"\"", "\"");
				} else {
					value = m.group(6);
				}
			}
			else {
				// Unquoted values keep their spaces, so k= v stores " v".
				value = m.group(9);
			}

			if (value != null && value.length() > 0) {
				// A repeated key keeps its last value. A key with an empty value is dropped
				// instead of stored as "".
				aMap.put(key, value);
			}
		}

		return aMap;
	}

}
