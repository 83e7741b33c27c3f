/*
 * Lets around advice on getValidOverlayGroup proceed into the real body, using the target, call
 * context and join point captured in state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure25 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure25(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The body's result passes straight back to the advice.
      return AccessControlServiceImpl.getValidOverlayGroup_aroundBody24((AccessControlServiceImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
   }
}
