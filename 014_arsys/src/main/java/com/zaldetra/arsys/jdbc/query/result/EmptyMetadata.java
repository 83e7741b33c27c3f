/*
 * Implements QueryJoin with each of its four accessors returning null, so callers must check for
 * null rather than expect empty lists or maps.
 */
package com.zaldetra.arsys.jdbc.query.result;

import com.zaldetra.arsys.jdbc.e.query.QueryJoin;

import java.util.List;
import java.util.Map;

public class EmptyMetadata implements QueryJoin {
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
