/*
 * Calls get_aroundBody22 with the state captured at construction, read as resource, List and
 * JoinPoint. The result of that call is returned unchanged to whoever runs the closure.
 */
package com.zaldetra.arsys.rx.application.common;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure23 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure23(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.get_aroundBody22((SystemConfigurationResource)state[0], (List)state[1], (JoinPoint)state[2]);
   }
}
