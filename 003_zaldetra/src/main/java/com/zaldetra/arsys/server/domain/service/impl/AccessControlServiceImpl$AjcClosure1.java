/*
 * Lets around advice on authenticateWithTransaction proceed into the service's real method body,
 * using the call context and join point captured in the closure state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure1 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The receiver comes from the proceed-time args[0]; only the call context and join point are
      // read from state, starting at index 1.
      return AccessControlServiceImpl.authenticateWithTransaction_aroundBody0((AccessControlServiceImpl)args[0], (CallContext)state[1], (JoinPoint)state[2]);
   }
}
