/*
 * Resumes single prepared-statement execution for an UpsertSqlBuilder under around advice. It
 * boxes the int that the body method returns so the result fits run's Object return type.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.server.persistence.sql.UpsertSqlBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SQLHelperImpl$AjcClosure37 extends AroundClosure {

   public SQLHelperImpl$AjcClosure37(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      // Slot 1 holds the upsert builder that the body method executes.
      UpsertSqlBuilder sqlBuilder = (UpsertSqlBuilder)state[1];
      JoinPoint joinPoint = (JoinPoint)state[2];
      return Conversions.intObject(SQLHelperImpl.executePreparedStatement_aroundBody36(helper, sqlBuilder, joinPoint));
   }
}
