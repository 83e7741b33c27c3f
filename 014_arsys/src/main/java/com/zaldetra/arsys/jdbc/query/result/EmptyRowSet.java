/*
 * Implements QueryOrder with every accessor returning null; callers must handle null rather than
 * empty collections from this class.
 */
package com.zaldetra.arsys.jdbc.query.result;

import com.zaldetra.arsys.jdbc.e.query.QueryOrder;

import java.util.List;
import java.util.Map;

public class EmptyRowSet implements QueryOrder {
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
