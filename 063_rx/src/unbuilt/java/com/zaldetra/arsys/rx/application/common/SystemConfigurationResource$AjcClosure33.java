/*
 * Forwards the stored resource, a String from slot 1 and the JoinPoint from slot 2 to
 * getCumulativeConfiguration_aroundBody32. It returns that method's result without change.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure33 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure33(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.getCumulativeConfiguration_aroundBody32((SystemConfigurationResource)state[0], (String)state[1], (JoinPoint)state[2]);
   }
}
