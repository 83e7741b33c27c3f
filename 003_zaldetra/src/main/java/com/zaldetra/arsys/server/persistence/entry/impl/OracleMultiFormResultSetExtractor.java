/*
 * Collects up to maxEntries mapped rows from a result set, skipping rows whose 1-based position is
 * at or before startEntry. Each kept row goes to MultiFormEntryRowMapper with its 0-based count
 * among kept rows. The first kept row therefore gets 0, which makes the mapper read the match
 * count. A limit of zero or less means no limit.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.value.Value;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class OracleMultiFormResultSetExtractor implements ResultSetExtractor<List<LinkedHashMap<QueryFieldLocator, Value>>> {

    private final MultiFormEntryRowMapper rowMapper;
    private int startEntry;
    private int maxEntries;
    
    public OracleMultiFormResultSetExtractor(MultiFormEntryRowMapper rowMapper, int retrieveFrom, int maxEntries) {
        this.rowMapper = rowMapper;
        this.startEntry = retrieveFrom;
        // For example, maxEntries 0 or -1 becomes Integer.MAX_VALUE, so every row after startEntry
        // is mapped.
        if (maxEntries <= 0) {
            maxEntries = Integer.MAX_VALUE;
        }
        this.maxEntries = maxEntries;
    }
    
    @Override
    public List<LinkedHashMap<QueryFieldLocator, Value>> extractData(
            ResultSet rs) throws SQLException, DataAccessException {
        List<LinkedHashMap<QueryFieldLocator, Value>> entries = new ArrayList<LinkedHashMap<QueryFieldLocator, Value>>();
        int entryCount = 0;
        // Rows skipped before startEntry do not count toward maxEntries.
        while (entryCount < maxEntries && rs.next()) {
            // maxEntries is compared with the number mapped, not the absolute row position. With
            // retrieveFrom 5 and maxEntries 10, rows 6 to 15 are mapped, ten entries in all.
            if ((rs.getRow() > this.startEntry) && (entryCount < this.maxEntries)) {
                // Passing entryCount rather than the row position keeps rowNum 0 for the first
                // kept row, whatever startEntry is.
                LinkedHashMap<QueryFieldLocator, Value> entry = rowMapper.mapRow(rs, entryCount);
                entries.add(entry);
                entryCount++;
            } else if (entryCount >= this.maxEntries ) {
                break;
            }            
        }
        // Empty when the result set has no more than startEntry rows.
        return entries;
    }

}
