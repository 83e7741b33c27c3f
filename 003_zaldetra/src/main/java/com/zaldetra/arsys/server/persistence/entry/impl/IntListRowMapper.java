package com.zaldetra.arsys.server.persistence.entry.impl;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps each row to the integer in its first column, so a query gives the list of those integers,
 * such as the count of a count query.
 */
public class IntListRowMapper implements RowMapper<Integer> {

   @Override
   public Integer mapRow(ResultSet rs, int rowNum) throws SQLException {
      // A SQL NULL reads as 0.
      return Integer.valueOf(rs.getInt(1));
   }
}
