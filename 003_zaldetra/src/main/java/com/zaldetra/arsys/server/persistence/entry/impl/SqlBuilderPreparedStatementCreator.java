/*
 * Adapts a PreparedStatmentSqlBuilder to Spring's PreparedStatementCreator so Spring JDBC callers
 * can obtain the statement from a connection. The builder produces the statement using the call
 * context, and a positive row cap is applied afterwards through setMaxRows.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.PreparedStatementCreator;

public class SqlBuilderPreparedStatementCreator implements PreparedStatementCreator {

   private final PreparedStatmentSqlBuilder sqlBuilder;
   private final int maxEntriesInResultSet;
   /**
    * Neither constructor sets this field. setCallContext must run before createPreparedStatement,
    * otherwise null is passed to the builder.
    */
   private CallContext callContext;


   public void setCallContext(CallContext callContext) {
      this.callContext = callContext;
   }

   public SqlBuilderPreparedStatementCreator(PreparedStatmentSqlBuilder sqlBuilder) {
      this.sqlBuilder = sqlBuilder;
      // A value of zero means no row cap, because only values above zero reach setMaxRows.
      this.maxEntriesInResultSet = 0;
   }

   public SqlBuilderPreparedStatementCreator(PreparedStatmentSqlBuilder sqlBuilder, int maxEntriesInResultSet) {
      this.sqlBuilder = sqlBuilder;
      this.maxEntriesInResultSet = maxEntriesInResultSet;
   }

   public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
      PreparedStatement preparedStatement = this.sqlBuilder.buildPreparedStatement(this.callContext, connection);
      if(this.maxEntriesInResultSet > 0) {
         preparedStatement.setMaxRows(this.maxEntriesInResultSet);
      }

      return preparedStatement;
   }

   public PreparedStatmentSqlBuilder getSqlBuilder() {
      return this.sqlBuilder;
   }
}
