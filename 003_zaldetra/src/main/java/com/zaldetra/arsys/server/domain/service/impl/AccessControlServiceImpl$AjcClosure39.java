/*
 * Lets around advice on getPreferredLocaleConfiguration proceed into the real body, with the
 * target and join point taken from state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure39 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure39(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The body's result is returned unchanged.
      return AccessControlServiceImpl.getPreferredLocaleConfiguration_aroundBody38((AccessControlServiceImpl)state[0], (JoinPoint)state[1]);
   }
}
