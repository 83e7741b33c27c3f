package com.zaldetra.arsys.artools.fixdb2inoperableviews;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewText implements Comparable{
	public String view;
	public String text;
	public String key;	
	
	private final Pattern pattern = Pattern.compile("^([BT])(\\d+)$");
	
	/**
	 * 
	 * @param view view name
	 * @param text view select query
	 */
	public ViewText(String view, String text) {
		this.view = view;
		this.text = text;
		key = null;
	}

	/**
	 * Sort key: views named B<number> or T<number> are ordered by their number,
	 * with the T view before the B view for the same number; all other views
	 * come after them, ordered by name.
	 * @return
	 */
	public String getkey() {
		if (key == null) {

			String firstString = "CC";
			int secondInt = Integer.MAX_VALUE;
			Matcher matcher = pattern.matcher(view);
			if (matcher.matches()) {
				// Digits beyond int range make parseInt throw NumberFormatException.
				secondInt = Integer.parseInt(matcher.group(2), 10);
				// The pattern allows only B or T as the first character, so a T anywhere means the
				// name starts with T.
				firstString = matcher.group(0).indexOf("T") >= 0 ? "AT" : "BB";
			}
			// Fixed-width hex keeps string order numeric: T12 gives "0000000c AT T12", B12 gives
			// "0000000c BB B12", V1 gives "7fffffff CC V1".
			key = String.format("%08x %s %s", secondInt, firstString, view);
		}
		return key;
	}

	@Override
	public int compareTo(Object o) {
		return 0;
	}

}
