/*
 * Lets around advice on checkSpecialOperationAccessTransactional proceed into the real body, with
 * the target, reflected Method, argument array and join point all read from the captured state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlServiceImpl$AjcClosure11 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure11(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Conversions.booleanObject boxes the primitive boolean result, because run must return an
      // Object.
      return Conversions.booleanObject(AccessControlServiceImpl.checkSpecialOperationAccessTransactional_aroundBody10((AccessControlServiceImpl)state[0], (Method)state[1], (Object[])state[2], (JoinPoint)state[3]));
   }
}
