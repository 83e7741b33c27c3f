/*
 * Resumes the batch upsert that takes an UpsertSqlBuilder once around advice proceeds.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SQLHelperImpl$AjcClosure33 extends AroundClosure {

   public SQLHelperImpl$AjcClosure33(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      UpsertSqlBuilder sqlBuilder = (UpsertSqlBuilder)state[1];
      JoinPoint joinPoint = (JoinPoint)state[2];
      SQLHelperImpl.executePreparedBatchUpsert_aroundBody32(helper, sqlBuilder, joinPoint);
      // The batch body has no return value, so null is handed back to the advice.
      return null;
   }
}
