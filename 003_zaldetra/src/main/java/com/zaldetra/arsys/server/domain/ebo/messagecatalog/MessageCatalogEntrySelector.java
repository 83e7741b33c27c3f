/*
 * Picks one entry from a list of candidate message catalog entries. Callers first store a locale,
 * a value and a timestamp through the setters; selectEntry then passes these with the list to
 * MessageCatalogHelper.getBestMatchValue and returns its result. The three fields are plain
 * mutable state, so each selection uses whatever was set last.
 */
package com.zaldetra.arsys.server.domain.ebo.messagecatalog;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.ebo.EBOCacheEntrySelector;
import com.zaldetra.arsys.server.domain.util.messages.MessageCatalogHelper;

import java.util.Date;
import java.util.List;

public class MessageCatalogEntrySelector implements EBOCacheEntrySelector {
	/**
	 * Match value passed to the helper; it stays null until setValue is called.
	 */
	private Value value;
	/**
	 * Timestamp passed to the helper; it stays null until setTimestamp is called.
	 */
	private Date timestamp;
	/**
	 * Locale data passed to the helper; it stays null until setLocaleInfo is called.
	 */
	private LocalizationInfo localeInfo;

	public LocalizationInfo getLocaleInfo() {
		return this.localeInfo;
	}

	public void setLocaleInfo(LocalizationInfo localeInfo) {
		this.localeInfo = localeInfo;
	}

	public Value getValue() {
		return this.value;
	}

	public void setValue(Value value) {
		this.value = value;
	}

	public Date getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public Entry selectEntry(List<Entry> entries) {
		try {
			// Any exception from the helper is swallowed and the first entry is returned instead.
			// With an empty list that fallback throws IndexOutOfBoundsException, and with a null
			// list it throws NullPointerException.
			return MessageCatalogHelper.getBestMatchValue(entries, localeInfo, this.value, this.timestamp);
		} catch (Exception e) {
			// fall back to the first entry when no best match can be determined
			return entries.get(0);
		}
	}
}
