package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AroundClosure running the body of
 * InformixSQLHelper.executePreparedBatchUpsert for the SQL statistics aspect.
 */
public class ExecutePreparedBatchUpsertClosure extends AroundClosure {

  /**
   * Constructs the closure with its state: helper, builder and join point.
   * @param state
   */
  public ExecutePreparedBatchUpsertClosure(Object[] state) {
    super(state);
  }

  /**
   * Runs the wrapped method body.
   * @param args
   * @return always null
   */
  @Override
  public Object run(Object[] args) {
    // Indexes follow the state built in InformixSQLHelper.executePreparedBatchUpsert: helper,
    // builder, join point. The args passed in are ignored.
    Object[] myState = this.state;
    InformixSQLHelper.executePreparedBatchUpsertBody(
        (InformixSQLHelper)myState[0], 
        (PreparedStatmentSqlBuilder)myState[1], 
        (JoinPoint)myState[2]);
    return null;
  }
}
