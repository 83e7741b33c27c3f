/*
 * Lets around advice on addUserSession proceed into the real body, passing the captured call
 * context and authentication response.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure13 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure13(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The receiver is taken from the proceed-time args[0], not from state[0].
      AccessControlServiceImpl.addUserSession_aroundBody12((AccessControlServiceImpl)args[0], (CallContext)state[1], (AuthenticationResponse)state[2], (JoinPoint)state[3]);
      // The body returns nothing, so null satisfies run's Object return type.
      return null;
   }
}
