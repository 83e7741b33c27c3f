/*
 * run casts slot 1 to a raw List, so its element type is not checked here. It passes the resource,
 * that list and the JoinPoint to get_aroundBody16.
 */
package com.zaldetra.arsys.rx.application.common;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure17 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure17(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.get_aroundBody16((SystemConfigurationResource)state[0], (List)state[1], (JoinPoint)state[2]);
   }
}
