/*
 * Keeps the resource, a LogFiles value and a JoinPoint as AspectJ closure state. When around
 * advice proceeds, run calls getLogs_aroundBody98 and returns its result.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure99 extends AroundClosure {

   public SystemConfigurationResource$AjcClosure99(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The captured state is read by position; the args array is not consulted.
      return SystemConfigurationResource.getLogs_aroundBody98((SystemConfigurationResource)state[0], (LogFiles)state[1], (JoinPoint)state[2]);
   }
}
