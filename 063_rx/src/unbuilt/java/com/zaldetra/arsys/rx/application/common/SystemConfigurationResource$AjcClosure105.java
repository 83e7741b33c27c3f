/*
 * run ignores its argument and reads super.state, casting slot 0 to the resource and slot 1 to the
 * JoinPoint. It then returns whatever getNumberOfAvailablePools_aroundBody104 yields.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure105 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure105(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.getNumberOfAvailablePools_aroundBody104((SystemConfigurationResource)state[0], (JoinPoint)state[1]);
   }
}
