/*
 * Resumes the single-string list query under around advice, reading the helper from slot 0, the
 * SQL text from slot 1 and the join point from slot 2 before delegating.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SQLHelperImpl$AjcClosure17 extends AroundClosure {

   public SQLHelperImpl$AjcClosure17(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      String sql = (String)state[1];
      JoinPoint joinPoint = (JoinPoint)state[2];
      return SQLHelperImpl.queryForList_aroundBody16(helper, sql, joinPoint);
   }
}
