/*
 * Forwards the two-slot state array, resource then JoinPoint, to
 * getNumberOfAvailablePools_aroundBody106. The array passed to run is never consulted, only the
 * one given to the constructor.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure107 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure107(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.getNumberOfAvailablePools_aroundBody106((SystemConfigurationResource)state[0], (JoinPoint)state[1]);
   }
}
