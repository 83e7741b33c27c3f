/*
 * Forwards the stored resource, the raw List in slot 1 and the JoinPoint in slot 2 to
 * get_aroundBody18. The parameter given to run plays no part in the call.
 */
package com.zaldetra.arsys.rx.application.common;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure19 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure19(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.get_aroundBody18((SystemConfigurationResource)state[0], (List)state[1], (JoinPoint)state[2]);
   }
}
