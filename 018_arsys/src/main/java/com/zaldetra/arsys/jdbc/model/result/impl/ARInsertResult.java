package com.zaldetra.arsys.jdbc.model.result.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of an INSERT sent to the AR server: the ids of the entries created, whose number is
 * the update count the statement reports.
 */
public class ARInsertResult {

	private final List<String> entryIds = new ArrayList<String>();

	public void addEntryId(String entryId) {
		entryIds.add(entryId);
	}

	public List<String> getEntryIds() {
		return entryIds;
	}

	/** The JDBC update count: how many entries were created. */
	public int getUpdateCount() {
		return entryIds.size();
	}

	@Override
	public String toString() {
		return "ARInsertResult [entryIds=" + entryIds + "]";
	}
}
