/*
 * A two-slot closure bound to getNumberOfAvailablePools_aroundBody108. Index 0 must hold the
 * resource and index 1 the JoinPoint, or the casts in run fail with ClassCastException.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure109 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure109(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.getNumberOfAvailablePools_aroundBody108((SystemConfigurationResource)state[0], (JoinPoint)state[1]);
   }
}
