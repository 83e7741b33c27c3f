/*
 * Lets around advice on getPreferredUserLocale proceed into the real body, with the target, string
 * argument and join point read from state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure33 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure33(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The body's result is returned unchanged.
      return AccessControlServiceImpl.getPreferredUserLocale_aroundBody32((AccessControlServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]);
   }
}
