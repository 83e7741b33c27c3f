/*
 * Resumes running a list of DDL statements in a transaction under around advice. The helper comes
 * from run's own argument array, while the statement list and join point come from stored state.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SQLHelperImpl$AjcClosure39 extends AroundClosure {

   public SQLHelperImpl$AjcClosure39(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)args[0];
      List statements = (List)state[1];
      JoinPoint joinPoint = (JoinPoint)state[2];
      SQLHelperImpl.executeDDLInTransaction_aroundBody38(helper, statements, joinPoint);
      return null;
   }
}
