/*
 * Lets around advice on authenticateWithTransaction proceed into the real body, with the target,
 * call context and join point all read from state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure3 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Unlike the variant that takes args[0], this one uses the captured target in state[0].
      return AccessControlServiceImpl.authenticateWithTransaction_aroundBody2((AccessControlServiceImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
   }
}
