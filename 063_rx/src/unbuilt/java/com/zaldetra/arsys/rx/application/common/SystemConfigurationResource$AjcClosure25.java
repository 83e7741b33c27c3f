/*
 * run passes the stored resource, a single String from slot 1 and the JoinPoint from slot 2 to
 * get_aroundBody24. It returns what that method returns.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure25 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure25(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.get_aroundBody24((SystemConfigurationResource)state[0], (String)state[1], (JoinPoint)state[2]);
   }
}
