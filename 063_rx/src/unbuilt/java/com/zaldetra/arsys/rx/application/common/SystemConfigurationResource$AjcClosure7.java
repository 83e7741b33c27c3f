/*
 * Keeps the resource, three String arguments and a JoinPoint as AspectJ closure state. Run calls
 * get_aroundBody6 with them in that order and returns its result.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure7 extends AroundClosure {

   public SystemConfigurationResource$AjcClosure7(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Slots 1 to 3 map to the three String parameters in order, so reordering the state array
      // changes which argument each parameter receives.
      return SystemConfigurationResource.get_aroundBody6((SystemConfigurationResource)state[0], (String)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
   }
}
