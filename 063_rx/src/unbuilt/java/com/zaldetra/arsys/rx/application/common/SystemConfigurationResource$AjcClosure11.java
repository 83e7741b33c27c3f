/*
 * run reads six stored slots: the resource, four strings in indexes 1 to 4, and the JoinPoint at
 * index 5. It hands them to get_aroundBody10 and returns that result as-is.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure11 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure11(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.get_aroundBody10((SystemConfigurationResource)state[0], (String)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
   }
}
