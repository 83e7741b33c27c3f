/*
 * Bound to getNumberOfAvailablePools_aroundBody110. run casts the constructor's array as resource
 * and JoinPoint, ignoring its own parameter, and returns the called method's value without change.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure111 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure111(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.getNumberOfAvailablePools_aroundBody110((SystemConfigurationResource)state[0], (JoinPoint)state[1]);
   }
}
