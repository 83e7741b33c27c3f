/*
 * Keeps the resource, four String arguments and a JoinPoint as AspectJ closure state. Run calls
 * get_aroundBody8 with them in that order and returns its result.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure9 extends AroundClosure {

   public SystemConfigurationResource$AjcClosure9(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Slots 1 to 4 are the Strings in parameter order and slot 5 is the JoinPoint, so the state
      // array must be six long.
      return SystemConfigurationResource.get_aroundBody8((SystemConfigurationResource)state[0], (String)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
   }
}
