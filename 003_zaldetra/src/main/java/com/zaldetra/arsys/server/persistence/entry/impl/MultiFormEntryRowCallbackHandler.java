package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.value.Value;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * RowCallbackHandler for Multi-Form Entry queries.
 *
 */
public class MultiFormEntryRowCallbackHandler implements	RowCallbackHandler {

	private final MultiFormEntryRowMapper rowMapper;
	private final int startEntry;
	private final List<LinkedHashMap<QueryFieldLocator, Value>> resultList;

	public MultiFormEntryRowCallbackHandler(
			MultiFormEntryRowMapper rowMapper, int startEntry) {
		this.rowMapper = rowMapper;
		this.startEntry = startEntry;
		resultList = new ArrayList<LinkedHashMap<QueryFieldLocator, Value>>();

	}

	@Override
	public void processRow(ResultSet rs) throws SQLException {
		if (rs != null) {
			// getRow is 1-based. The rowNum passed on is the 0-based position counted from startEntry,
			// so the first mapped row always takes the mapper's rowNum 0 path.
			int rowNum = (rs.getRow() - 1 - startEntry);
			// Rows up to startEntry are skipped. With startEntry 10, rows 11 onward are mapped and
			// the first gets rowNum 0.
			if (rs.getRow() > startEntry) {
				LinkedHashMap<QueryFieldLocator, Value> resultRow = rowMapper
						.mapRow(rs, rowNum);
				resultList.add(resultRow);
			}
		}
	}

	public List<LinkedHashMap<QueryFieldLocator, Value>> getResults() {
		// Returns the live list that later rows keep appending to.
		return resultList;
	}

}
