package com.zaldetra.arsys.server.persistence.entry.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * The Java version of the Oracle result set extractor.  This extractor emulates the functionality of the Oracle ResultSet such that it can skip to the startEntry record and then only process the number of entries asked for.
 *
 */
public class OracleResultSetExtractor<T> implements ResultSetExtractor<List<T>> {
  private final RowMapper<T> rowMapper;
  private int startEntry;
  private int maxEntries;

  /**
   * Public constructor to create a new Oracle ResultSet Extractor.
   * @param rowMapper the row mapper to use to map the result to the correct type.
   * @param startEntry the result to start at.
   * @param maxEntries the maximum number of entries to process.
   */
  public OracleResultSetExtractor(RowMapper<T> rowMapper, int startEntry, int maxEntries) {
    this.rowMapper = rowMapper;
    this.startEntry = startEntry;

    // A value of 0 or less means no limit, so it is converted to Integer.MAX_VALUE
    if (maxEntries <= 0) {
      maxEntries = Integer.MAX_VALUE;
    }
    this.maxEntries = maxEntries;
  }

  /**
   * Process the result set from an existing Oracle Query.  This method will skip to the start entry record and the only process the number of records asked for.
   * @param rs the result set to process
   * @return a list of Objects constructed from the maxEntries number of records starting at startEntry in the result set.
   */
  @Override
  public List<T> extractData(ResultSet rs) throws SQLException, DataAccessException {
    List<T> entries = new ArrayList<T>();
    boolean zeroRecords = true;
    int i = 0;
    // i counts the mapped rows; the rows skipped before startEntry do not count toward maxEntries.
    while (i < maxEntries) {
      boolean hasNext = rs.next();
      if (!hasNext) {
        break;
      }
      // getRow is 1-based, so with startEntry 2 rows 1 and 2 are skipped.
      if (rs.getRow() > startEntry) {
        // The row number passed to mapRow counts the mapped rows from 0.
        T entry =  rowMapper.mapRow(rs, i);
        entries.add(entry);
        zeroRecords = false;
        i++;
      }
    }
    // The rest of the cursor is read to its end only when at least one row was mapped. Otherwise
    // it is left where the loop stopped.
    if(!zeroRecords) {
      while(rs.next()) {
        // drain the remaining rows
      }
    }
    return entries;
  }
}
