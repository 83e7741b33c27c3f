/*
 * Lets around advice on getUserAccessibleOverlayGroups proceed into the real body, with the
 * target, call context and join point read from state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure27 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure27(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The body's result passes straight back to the advice.
      return AccessControlServiceImpl.getUserAccessibleOverlayGroups_aroundBody26((AccessControlServiceImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
   }
}
