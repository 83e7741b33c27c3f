/*
 * Implements QueryFilter with all four accessors returning null, so any caller reading columns,
 * rows, properties or parameters gets null.
 */
package com.zaldetra.arsys.jdbc.query.result;

import com.zaldetra.arsys.jdbc.e.query.QueryFilter;

import java.util.List;
import java.util.Map;

public class EmptyResult implements QueryFilter {
  @Override
  public List getColumns() {
    return null;
  }

  @Override
  public List getRows() {
    return null;
  }

  @Override
  public Map getProperties() {
    return null;
  }

  @Override
  public Map getParameters() {
    return null;
  }
}
