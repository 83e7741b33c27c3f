/*
 * A three-slot closure for get_aroundBody20: resource, List and JoinPoint. Because the List cast
 * is raw, a list of the wrong element type fails only later, where its elements are used.
 */
package com.zaldetra.arsys.rx.application.common;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure21 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure21(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return SystemConfigurationResource.get_aroundBody20((SystemConfigurationResource)state[0], (List)state[1], (JoinPoint)state[2]);
   }
}
