/*
 * Resumes the int-returning query built from a SelectSqlBuilder once around advice proceeds.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import com.zaldetra.arsys.server.persistence.sql.SelectSqlBuilder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SQLHelperImpl$AjcClosure27 extends AroundClosure {

   public SQLHelperImpl$AjcClosure27(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      SelectSqlBuilder sqlBuilder = (SelectSqlBuilder)state[1];
      JoinPoint joinPoint = (JoinPoint)state[2];
      // The body method returns a primitive int, which is boxed here because run's return type is
      // Object. It is the same pattern as the raw-SQL count closure.
      return Conversions.intObject(SQLHelperImpl.queryForInt_aroundBody26(helper, sqlBuilder, joinPoint));
   }
}
