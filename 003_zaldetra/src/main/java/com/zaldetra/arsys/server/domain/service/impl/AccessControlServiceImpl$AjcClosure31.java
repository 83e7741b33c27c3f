/*
 * Lets around advice on getPreferredUserLocale proceed into the real body, using the target,
 * string argument and join point from state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure31 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure31(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The body's result is returned unchanged.
      return AccessControlServiceImpl.getPreferredUserLocale_aroundBody30((AccessControlServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]);
   }
}
