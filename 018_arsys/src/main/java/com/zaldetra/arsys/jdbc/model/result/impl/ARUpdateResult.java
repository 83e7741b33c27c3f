package com.zaldetra.arsys.jdbc.model.result.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of an UPDATE sent to the AR server: the ids of the entries modified, whose number is
 * the update count the statement reports.
 */
public class ARUpdateResult {

	private final List<String> entryIds = new ArrayList<String>();

	public void addEntryId(String entryId) {
		entryIds.add(entryId);
	}

	public List<String> getEntryIds() {
		return entryIds;
	}

	/** The JDBC update count: how many entries were modified. */
	public int getUpdateCount() {
		return entryIds.size();
	}

	@Override
	public String toString() {
		return "ARUpdateResult [entryIds=" + entryIds + "]";
	}
}
