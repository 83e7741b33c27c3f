/*
 * run casts the three stored slots as resource, String and JoinPoint and returns whatever
 * getCumulativeConfiguration_aroundBody38 yields. A null String slot passes through unchanged.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure39 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure39(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.getCumulativeConfiguration_aroundBody38((SystemConfigurationResource)state[0], (String)state[1], (JoinPoint)state[2]);
   }
}
