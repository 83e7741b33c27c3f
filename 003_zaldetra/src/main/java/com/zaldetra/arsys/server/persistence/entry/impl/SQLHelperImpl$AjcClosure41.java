/*
 * Resumes the second DDL-in-transaction body under around advice. It takes the helper, statement
 * list and join point all from stored state and returns null because that body is void.
 */
package com.zaldetra.arsys.server.persistence.entry.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SQLHelperImpl$AjcClosure41 extends AroundClosure {

   public SQLHelperImpl$AjcClosure41(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      SQLHelperImpl helper = (SQLHelperImpl)state[0];
      List statements = (List)state[1];
      JoinPoint joinPoint = (JoinPoint)state[2];
      SQLHelperImpl.executeDDLInTransaction_aroundBody40(helper, statements, joinPoint);
      return null;
   }
}
