/*
 * Keeps the resource and a JoinPoint as AspectJ closure state. When around advice proceeds, run
 * calls get_aroundBody70 with them and returns its result.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure71 extends AroundClosure {

   public SystemConfigurationResource$AjcClosure71(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Only the captured state is used here; the args array is not consulted.
      return SystemConfigurationResource.get_aroundBody70((SystemConfigurationResource)state[0], (JoinPoint)state[1]);
   }
}
