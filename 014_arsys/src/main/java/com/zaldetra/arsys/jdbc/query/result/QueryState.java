/*
 * Holds one query's RegularQuery, its parsed SelectQuery source and its paging window, and serves
 * the source's data through the QueryNode accessors. The row, property, parameter, children and
 * isNew calls all read source, so setSource must run before them or they throw
 * NullPointerException. Only getColumns returns null without touching source.
 */
package com.zaldetra.arsys.jdbc.query.result;

import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.RegularQuery;
import com.zaldetra.arsys.jdbc.logging.DriverLog;
import com.zaldetra.arsys.jdbc.e.query.QueryNode;
import com.zaldetra.arsys.query.result.SelectQuery;

import java.util.List;
import java.util.Map;

public class QueryState implements QueryNode {
  private DriverLog log = DriverLog.getInstance(getClass());

  private SelectQuery source;

  private RegularQuery query;

  private int offset = 0;
  /**
   * Defaults to the largest int, so no smaller row cap applies until setMaxRows is called.
   */
  private int maxRows = Integer.MAX_VALUE;

  public RegularQuery getQuery() {
    return query;
  }

  public int getOffset() {
    return offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public int getMaxRows() {
    return maxRows;
  }

  public void setMaxRows(int maxRows) {
    this.maxRows = maxRows;
  }

  private OutputInteger totalCount = null;

  public OutputInteger getTotalCount() {
    return totalCount;
  }

  private boolean done = false;

  public boolean isDone() {
    return done;
  }

  @Override
  public List getColumns() {
    return null;
  }

  /**
   * Returns the source's form name list, not row data.
   */
  @Override
  public List getRows() {
    return source.getFormNameList();
  }

  @Override
  public Map getProperties() {
    return source.getFormAliasNameMap();
  }

  @Override
  public Map getParameters() {
    return source.getFieldAliasNameMap();
  }

  @Override
  public boolean isNew() {
    // Reports whether the source query uses DISTINCT.
    return source.isDistinctUsed();
  }

  public void setSource(SelectQuery source) {
    this.source = source;
  }

  public void setQuery(RegularQuery query) {
    this.query = query;
  }

  @Override
  public List getChildren() {
    return source.getFieldList();
  }
}
