/*
 * A three-slot closure bound to getCumulativeConfiguration_aroundBody34. The resource, String and
 * JoinPoint order must hold, or the casts in run fail with ClassCastException.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure35 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure35(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.getCumulativeConfiguration_aroundBody34((SystemConfigurationResource)state[0], (String)state[1], (JoinPoint)state[2]);
   }
}
