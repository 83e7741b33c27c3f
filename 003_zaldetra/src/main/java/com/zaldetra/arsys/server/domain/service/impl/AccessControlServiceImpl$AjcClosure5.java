/*
 * Lets around advice on updateUserPassword proceed into the real body, passing the captured call
 * context and authentication response.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure5 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure5(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The receiver is the proceed-time args[0]; the remaining arguments come from state slots 1
      // to 3.
      AccessControlServiceImpl.updateUserPassword_aroundBody4((AccessControlServiceImpl)args[0], (CallContext)state[1], (AuthenticationResponse)state[2], (JoinPoint)state[3]);
      // Null is returned because the body has no result.
      return null;
   }
}
