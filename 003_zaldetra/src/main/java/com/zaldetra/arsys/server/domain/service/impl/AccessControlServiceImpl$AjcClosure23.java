/*
 * Lets around advice on getUserByUserName proceed into the real body, with the target, call
 * context, user name and join point read from state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure23 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure23(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The body's result is returned unchanged to the advice.
      return AccessControlServiceImpl.getUserByUserName_aroundBody22((AccessControlServiceImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
   }
}
