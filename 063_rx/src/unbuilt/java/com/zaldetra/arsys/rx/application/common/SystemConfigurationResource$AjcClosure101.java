/*
 * run passes the stored state to getLogs_aroundBody100 as resource, LogFiles and JoinPoint. That
 * order must match how the array was built, because a slot holding the wrong type makes run throw
 * ClassCastException.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure101 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure101(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.getLogs_aroundBody100((SystemConfigurationResource)state[0], (LogFiles)state[1], (JoinPoint)state[2]);
   }
}
