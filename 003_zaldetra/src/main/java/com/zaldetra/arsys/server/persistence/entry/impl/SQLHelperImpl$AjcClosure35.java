/*
 * Resumes the batch upsert overload that takes a PreparedStatmentSqlBuilder rather than an
 * UpsertSqlBuilder, and delegates to its own separate body method.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.server.persistence.sql.PreparedStatmentSqlBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SQLHelperImpl$AjcClosure35 extends AroundClosure {

   public SQLHelperImpl$AjcClosure35(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      PreparedStatmentSqlBuilder sqlBuilder = (PreparedStatmentSqlBuilder)state[1];
      JoinPoint joinPoint = (JoinPoint)state[2];
      SQLHelperImpl.executePreparedBatchUpsert_aroundBody34(helper, sqlBuilder, joinPoint);
      // Null is returned because the delegated body method is void.
      return null;
   }
}
