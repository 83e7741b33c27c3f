/*
 * Ignores its own argument and calls get_aroundBody28 using super.state, cast as resource, String
 * and JoinPoint. The body's result is handed back directly.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure29 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure29(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.get_aroundBody28((SystemConfigurationResource)state[0], (String)state[1], (JoinPoint)state[2]);
   }
}
