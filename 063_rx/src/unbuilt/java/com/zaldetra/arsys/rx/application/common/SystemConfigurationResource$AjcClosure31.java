/*
 * run reads the resource, one String and the JoinPoint from the constructor's array and calls
 * get_aroundBody30. The array given to run itself is not used.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure31 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure31(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.get_aroundBody30((SystemConfigurationResource)state[0], (String)state[1], (JoinPoint)state[2]);
   }
}
