package com.zaldetra.arsys.server.persistence.sql;

import com.zaldetra.arsys.domain.context.CallContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Builder executed as a JDBC PreparedStatement. Other builders' batches can be added or merged
 * into it, and it carries its own save point flag.
 */
public abstract interface PreparedStatmentSqlBuilder
  extends ContextualSqlBuilder
{
  public abstract PreparedStatement buildPreparedStatement(CallContext paramCallContext, Connection paramConnection) throws SQLException;
  
  public abstract void addBatch(PreparedStatmentSqlBuilder paramPreparedStatmentSqlBuilder);
  
  public abstract void mergeBatch(PreparedStatmentSqlBuilder paramPreparedStatmentSqlBuilder);
  
  public abstract PrepareStatementItems generatePrepareStatementItems(SqlBuilderContext paramSqlBuilderContext);
  
  public abstract boolean isSavePointNeeded();
  
  public abstract void setSavePointNeeded(boolean paramBoolean);
}
