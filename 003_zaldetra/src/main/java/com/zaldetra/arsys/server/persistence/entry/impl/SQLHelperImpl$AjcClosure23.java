/*
 * Resumes the list query that takes an element Class and bind arguments. It unpacks the helper,
 * SQL, type, argument array and join point from state and returns the body method's list as an
 * Object.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SQLHelperImpl$AjcClosure23 extends AroundClosure {

   public SQLHelperImpl$AjcClosure23(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      String sql = (String)state[1];
      Class elementType = (Class)state[2];
      Object[] queryArgs = (Object[])state[3];
      JoinPoint joinPoint = (JoinPoint)state[4];
      return SQLHelperImpl.queryForList_aroundBody22(helper, sql, elementType, queryArgs, joinPoint);
   }
}
