/*
 * Keeps the resource, a LogFiles value and a JoinPoint as AspectJ closure state. When around
 * advice proceeds, run calls getLogs_aroundBody96 and returns its result.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure97 extends AroundClosure {

   public SystemConfigurationResource$AjcClosure97(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The captured state is read by position; the args array is not consulted.
      return SystemConfigurationResource.getLogs_aroundBody96((SystemConfigurationResource)state[0], (LogFiles)state[1], (JoinPoint)state[2]);
   }
}
