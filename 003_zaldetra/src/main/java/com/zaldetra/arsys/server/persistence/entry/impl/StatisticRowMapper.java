/*
 * Maps each result row to a map from column name to its string value, plus one entry for the
 * statistic column keyed by its alias.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.server.persistence.sql.Column;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class StatisticRowMapper implements RowMapper<Map<String, Object>> {

   private final List<Column> columns;
   private final Column statisticColumn;


   public StatisticRowMapper(List<Column> columns, Column statisticColumn) {
      this.columns = columns;
      this.statisticColumn = statisticColumn;
   }

   @Override
   public Map<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
      Map<String, Object> results = new HashMap<>();
      Iterator<Column> iterator = this.columns.iterator();

      while(iterator.hasNext()) {
         Column column = iterator.next();
         String columnName = column.getName();
         // Values are read by column name, so each name must appear in the result set. Duplicate
         // names collapse into one key.
         results.put(columnName, rs.getString(columnName));
      }

      // The statistic is looked up by alias rather than by name, so the query must select it under
      // that alias.
      results.put(this.statisticColumn.getAliasName(), rs.getString(this.statisticColumn.getAliasName()));
      return results;
   }
}
