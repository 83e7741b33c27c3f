/*
 * Lets around advice on getPreferredLocaleConfiguration proceed into the real body; the method
 * takes no arguments besides the join point.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlServiceImpl$AjcClosure35 extends AroundClosure {

   public AccessControlServiceImpl$AjcClosure35(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The receiver comes from the proceed-time args[0]; only the join point is read from
      // state[1].
      return AccessControlServiceImpl.getPreferredLocaleConfiguration_aroundBody34((AccessControlServiceImpl)args[0], (JoinPoint)state[1]);
   }
}
