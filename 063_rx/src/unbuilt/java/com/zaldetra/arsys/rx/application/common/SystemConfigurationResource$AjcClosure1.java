/*
 * An AspectJ around closure. run ignores its parameter and calls get_aroundBody0 with the state
 * array stored at construction, read as the resource, three strings, then the JoinPoint.
 */
package com.zaldetra.arsys.rx.application.common;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure1 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.get_aroundBody0((SystemConfigurationResource)state[0], (String)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
   }
}
