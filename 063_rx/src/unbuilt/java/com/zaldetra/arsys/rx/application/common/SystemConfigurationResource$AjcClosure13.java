/*
 * Calls get_aroundBody12 with the resource, four string arguments and the JoinPoint, taken from
 * the six-element state array in that order. A null string slot is passed through as null, since
 * the casts accept null.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure13 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure13(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.get_aroundBody12((SystemConfigurationResource)state[0], (String)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
   }
}
