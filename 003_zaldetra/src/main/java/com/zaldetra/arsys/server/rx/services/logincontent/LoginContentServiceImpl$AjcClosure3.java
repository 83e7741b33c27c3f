/*
 * An AspectJ around closure that, when its advice proceeds, calls LoginContentServiceImpl's
 * favicon login-content body, passing the service, call context and join point from slots 0 to 2
 * of its stored state.
 */
package com.zaldetra.arsys.server.rx.services.logincontent;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginContentServiceImpl$AjcClosure3 extends AroundClosure {
   public LoginContentServiceImpl$AjcClosure3(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      return LoginContentServiceImpl.getFaviconContentForLogin_aroundBody2((LoginContentServiceImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
   }
}
