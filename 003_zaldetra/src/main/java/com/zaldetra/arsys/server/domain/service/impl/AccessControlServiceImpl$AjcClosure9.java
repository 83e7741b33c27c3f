/*
 * Lets around advice on checkSpecialOperationAccessTransactional proceed into the real body,
 * passing the captured reflected Method and argument array.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlServiceImpl$AjcClosure9 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure9(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The receiver comes from the proceed-time args[0], and Conversions.booleanObject boxes the
      // boolean result so that run can return it as an Object.
      return Conversions.booleanObject(AccessControlServiceImpl.checkSpecialOperationAccessTransactional_aroundBody8((AccessControlServiceImpl)args[0], (Method)state[1], (Object[])state[2], (JoinPoint)state[3]));
   }
}
