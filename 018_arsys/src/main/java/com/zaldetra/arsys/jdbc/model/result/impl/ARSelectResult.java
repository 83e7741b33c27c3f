package com.zaldetra.arsys.jdbc.model.result.impl;

import com.zaldetra.arsys.api.QuerySourceValues;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries a SELECT fetched from the AR server: one QuerySourceValues per row, as
 * ARAPIClient.executeSelect gets them, before ARResult2SQLResultSet turns them into a ResultSet.
 */
public class ARSelectResult {

	private List<QuerySourceValues> entries = new ArrayList<QuerySourceValues>();

	public List<QuerySourceValues> getARSelectResult() {
		return entries;
	}

	/** A null list is kept as an empty one, so callers can always iterate the result. */
	public void setARSelectResult(List<QuerySourceValues> entries) {
		this.entries = entries == null ? new ArrayList<QuerySourceValues>() : entries;
	}

	public int size() {
		return entries.size();
	}

	@Override
	public String toString() {
		return "ARSelectResult [rows=" + entries.size() + "]";
	}
}
