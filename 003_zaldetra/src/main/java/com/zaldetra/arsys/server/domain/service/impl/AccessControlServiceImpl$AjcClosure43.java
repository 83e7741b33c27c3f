/*
 * Lets around advice on setInternalCallContext proceed into the real body, using the target in
 * state[0] and the join point in state[1].
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure43 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure43(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      AccessControlServiceImpl.setInternalCallContext_aroundBody42((AccessControlServiceImpl)state[0], (JoinPoint)state[1]);
      // The body has no result, so run returns null.
      return null;
   }
}
