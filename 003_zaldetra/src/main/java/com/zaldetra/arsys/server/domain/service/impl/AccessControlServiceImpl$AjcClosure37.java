/*
 * Lets around advice on getPreferredLocaleConfiguration proceed into the real body, using the
 * target in state[0] and the join point in state[1].
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure37 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure37(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The body's result is returned unchanged.
      return AccessControlServiceImpl.getPreferredLocaleConfiguration_aroundBody36((AccessControlServiceImpl)state[0], (JoinPoint)state[1]);
   }
}
