/*
 * Bound to get_aroundBody26, with three slots in a fixed order: resource, one String, then
 * JoinPoint. A mismatched slot type makes run throw ClassCastException.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure27 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure27(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.get_aroundBody26((SystemConfigurationResource)state[0], (String)state[1], (JoinPoint)state[2]);
   }
}
