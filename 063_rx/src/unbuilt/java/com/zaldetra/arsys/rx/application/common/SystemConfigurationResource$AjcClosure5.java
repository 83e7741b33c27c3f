/*
 * Five-slot closure for get_aroundBody4: resource, three strings, then JoinPoint at index 4. run
 * ignores its parameter and returns the called method's result unchanged.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure5 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure5(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.get_aroundBody4((SystemConfigurationResource)state[0], (String)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
   }
}
