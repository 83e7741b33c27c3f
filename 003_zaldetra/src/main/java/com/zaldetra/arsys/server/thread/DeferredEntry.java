/*
 * Pairs an entry with the time it was last read, as a mutable holder that
 * DeferredEntriesWithFilterContext lists per operation and form.
 */
package com.zaldetra.arsys.server.thread;

import com.zaldetra.arsys.domain.entry.Entry;

import java.util.Date;

public class DeferredEntry {

	private Entry entry;
	private Date lastReadTime;

	public DeferredEntry(Entry entry, Date lastReadTime) {
		this.entry = entry;
		this.lastReadTime = lastReadTime;
	}

	public Entry getEntry() {
		return entry;
	}

	public void setEntry(Entry entry) {
		this.entry = entry;
	}

	public Date getLastReadTime() {
		return lastReadTime;
	}

	public void setLastReadTime(Date lastReadTime) {
		this.lastReadTime = lastReadTime;
	}

}
