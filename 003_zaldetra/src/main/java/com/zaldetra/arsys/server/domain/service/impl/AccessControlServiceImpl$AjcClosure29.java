/*
 * Lets around advice on getPreferredUserLocale proceed into the real body, passing the captured
 * string argument and join point.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure29 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure29(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The receiver comes from the proceed-time args[0], not from state[0].
      return AccessControlServiceImpl.getPreferredUserLocale_aroundBody28((AccessControlServiceImpl)args[0], (String)state[1], (JoinPoint)state[2]);
   }
}
