/*
 * Lets around advice on updateUserSession proceed into the real body, using the target, call
 * context and join point captured in state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure17 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure17(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      AccessControlServiceImpl.updateUserSession_aroundBody16((AccessControlServiceImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
      // The body has no result, so null stands in for run's Object return.
      return null;
   }
}
