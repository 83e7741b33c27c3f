/*
 * Lets around advice on addUserSession proceed into the real body, with the target, call context,
 * authentication response and join point read from state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.accesscontrol.AuthenticationResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure15 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure15(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      AccessControlServiceImpl.addUserSession_aroundBody14((AccessControlServiceImpl)state[0], (CallContext)state[1], (AuthenticationResponse)state[2], (JoinPoint)state[3]);
      // The body returns nothing; null is returned only to satisfy run's Object return type.
      return null;
   }
}
