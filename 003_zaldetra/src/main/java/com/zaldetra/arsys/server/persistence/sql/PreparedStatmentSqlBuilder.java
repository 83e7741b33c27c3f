/*
 * Extends ContextualSqlBuilder with prepared-statement support: building a PreparedStatement on a
 * Connection, adding or merging another builder's batch, exposing the SQL and bound values as
 * PrepareStatementItems, and a savepoint flag.
 */
package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.domain.context.CallContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract interface PreparedStatmentSqlBuilder
  extends ContextualSqlBuilder
{
  public abstract PreparedStatement buildPreparedStatement(CallContext callContext, Connection connection) throws SQLException;
  
  public abstract void addBatch(PreparedStatmentSqlBuilder sqlBuilder);
  
  public abstract void mergeBatch(PreparedStatmentSqlBuilder sqlBuilder);
  
  public abstract PrepareStatementItems generatePrepareStatementItems(SqlBuilderContext context);
  
  public abstract boolean isSavePointNeeded();
  
  public abstract void setSavePointNeeded(boolean savePointNeeded);
}
