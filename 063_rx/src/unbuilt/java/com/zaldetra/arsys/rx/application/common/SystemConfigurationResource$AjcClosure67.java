/*
 * Keeps the resource and a JoinPoint as AspectJ closure state. When around advice proceeds, run
 * calls get_aroundBody66 with them and returns its result.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure67 extends AroundClosure {

   public SystemConfigurationResource$AjcClosure67(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Only the captured state is used here; the args array is not consulted.
      return SystemConfigurationResource.get_aroundBody66((SystemConfigurationResource)state[0], (JoinPoint)state[1]);
   }
}
