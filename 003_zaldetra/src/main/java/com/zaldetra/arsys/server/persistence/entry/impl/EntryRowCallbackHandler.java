package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.Value;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Class that handles rows returned from the database and maps them to the corresponding Value object
 */
public class EntryRowCallbackHandler implements RowCallbackHandler {

	private final EntryRowMapper rowMapper ;

	private final int startEntry;

	private final List<LinkedHashMap<FieldLocator, Value>> resultList;

	/**
	 * Constructor which takes a result set row mapper and initial entry to start returning values
	 * @param rowMapper entry row mapper
	 * @param startEntry the first entry in the result set
	 */
	public EntryRowCallbackHandler( EntryRowMapper rowMapper, int startEntry) {
		this.rowMapper = rowMapper ;
		this.startEntry = startEntry;
		resultList = new ArrayList<>();
	}

	/**
	 * getRow() is 1-based, so rows numbered up to startEntry are skipped. For example, startEntry
	 * 10 keeps rows 11 onward. mapRow receives the 0-based index of the row within the kept
	 * rows, so its rowNum == 0 branches run for the first kept row.
	 */
	@Override
	public void processRow(ResultSet rs) throws SQLException {
		// skip the rows up to startEntry
		// perform the mapping of values from the result set to the result list
		if (rs != null && rs.getRow() > startEntry) {
			resultList.add(rowMapper.mapRow(rs, resultList.size()));
		}
	}

	/**
	 * Returns the mapped list of field id values
	 * @return a list of mapped Field Id Values
	 */
	public List<LinkedHashMap<FieldLocator, Value>> getResults() {
		// This is the handler's own list, not a copy.
		return resultList ;
	}

}
