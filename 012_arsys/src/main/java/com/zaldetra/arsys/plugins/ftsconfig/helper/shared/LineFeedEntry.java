/*
 * One line break in a configuration file. It prints as the separator from
 * `FTSConfFileHelper.getLineSeparator()`.
 */
package com.zaldetra.arsys.plugins.ftsconfig.helper.shared;

import com.zaldetra.arsys.plugins.ftsconfig.helper.FTSConfFileHelper;

public class LineFeedEntry extends AbstractEntry {
	public final static int TYPE = 2;

	public LineFeedEntry() {
	}
	
	@Override
	public int getType() {
		return TYPE;
	}

	public LineFeedEntry clone() {
		return new LineFeedEntry();
	}
	
	/**
	 * Any two line-feed entries are equal, since they carry no state.
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		
		if (obj != null && obj instanceof LineFeedEntry) {
			result = true;
		}
		
		return result;
	}

	public int hashCode() {
		return toString().hashCode();
	}

	/**
	 * Reads the separator on each call rather than storing it.
	 */
	public String toString() {
		String lineSeparator = FTSConfFileHelper.getLineSeparator();
		
		return new String(lineSeparator);
	}
}
