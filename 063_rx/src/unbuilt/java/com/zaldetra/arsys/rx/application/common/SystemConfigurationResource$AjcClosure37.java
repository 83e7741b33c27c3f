/*
 * Calls getCumulativeConfiguration_aroundBody36 with the captured resource, a String argument and
 * the JoinPoint. The run parameter is ignored in favour of super.state.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure37 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure37(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.getCumulativeConfiguration_aroundBody36((SystemConfigurationResource)state[0], (String)state[1], (JoinPoint)state[2]);
   }
}
