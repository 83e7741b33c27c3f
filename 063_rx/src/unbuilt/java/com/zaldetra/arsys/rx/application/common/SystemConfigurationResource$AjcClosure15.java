/*
 * Six-slot closure for get_aroundBody14. The resource comes first, then four strings, then the
 * JoinPoint at index 5. run returns the body's result directly.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure15 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure15(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.get_aroundBody14((SystemConfigurationResource)state[0], (String)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
   }
}
