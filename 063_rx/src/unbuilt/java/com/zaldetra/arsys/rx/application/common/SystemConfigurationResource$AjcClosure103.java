/*
 * Same shape as the other getLogs closure but bound to getLogs_aroundBody102. Slot 0 is cast to
 * the resource, slot 1 to LogFiles and slot 2 to the JoinPoint, and the call's result is returned
 * unchanged.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure103 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure103(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.getLogs_aroundBody102((SystemConfigurationResource)state[0], (LogFiles)state[1], (JoinPoint)state[2]);
   }
}
