/*
 * Declares accessors for a query result's column and row lists and its property and parameter
 * maps.
 */
package com.zaldetra.arsys.jdbc.query.metadata;

import java.util.List;
import java.util.Map;

public interface ResultMetadata {
  public List getColumns();

  public List getRows();

  public Map getProperties();

  public Map getParameters();
}
