/*
 * Resumes the row-set query on a raw SQL string under around advice. It unpacks the helper, SQL
 * and join point from state and returns the body method's row set.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SQLHelperImpl$AjcClosure5 extends AroundClosure {

   public SQLHelperImpl$AjcClosure5(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      String sql = (String)state[1];
      JoinPoint joinPoint = (JoinPoint)state[2];
      return SQLHelperImpl.queryForRowSet_aroundBody4(helper, sql, joinPoint);
   }
}
