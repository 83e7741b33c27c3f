/*
 * Resumes the typed single-object query under around advice. The SQL, the required result Class
 * and the bind-argument array are unpacked from state and passed unchanged to the body method,
 * whose Object result is returned as is.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SQLHelperImpl$AjcClosure21 extends AroundClosure {

   public SQLHelperImpl$AjcClosure21(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      String sql = (String)state[1];
      Class requiredType = (Class)state[2];
      Object[] queryArgs = (Object[])state[3];
      JoinPoint joinPoint = (JoinPoint)state[4];
      return SQLHelperImpl.queryForObject_aroundBody20(helper, sql, requiredType, queryArgs, joinPoint);
   }
}
