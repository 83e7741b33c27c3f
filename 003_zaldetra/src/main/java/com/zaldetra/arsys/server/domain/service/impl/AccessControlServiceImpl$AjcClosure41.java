/*
 * Lets around advice on setInternalCallContext proceed into the real body, which needs only the
 * target and the join point.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure41 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure41(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The receiver comes from the proceed-time args[0]; null is returned because the body has no
      // result.
      AccessControlServiceImpl.setInternalCallContext_aroundBody40((AccessControlServiceImpl)args[0], (JoinPoint)state[1]);
      return null;
   }
}
