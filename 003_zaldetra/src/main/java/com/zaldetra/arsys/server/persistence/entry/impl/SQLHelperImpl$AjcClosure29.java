/*
 * Resumes execution of a raw SQL statement under around advice.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SQLHelperImpl$AjcClosure29 extends AroundClosure {

   public SQLHelperImpl$AjcClosure29(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      String sql = (String)state[1];
      JoinPoint joinPoint = (JoinPoint)state[2];
      SQLHelperImpl.executeSQL_aroundBody28(helper, sql, joinPoint);
      // The body method returns nothing, so run returns null to satisfy its Object return type.
      return null;
   }
}
