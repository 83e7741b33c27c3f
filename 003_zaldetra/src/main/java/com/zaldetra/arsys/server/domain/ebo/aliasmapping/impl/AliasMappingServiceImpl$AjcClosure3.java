/*
 * Closure around AliasMappingServiceImpl.init: run calls init_aroundBody2 with the service and the
 * join point read from captured state slots 0 and 1, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.aliasmapping.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AliasMappingServiceImpl$AjcClosure3 extends AroundClosure {
   public AliasMappingServiceImpl$AjcClosure3(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = super.state;
      AliasMappingServiceImpl.init_aroundBody2((AliasMappingServiceImpl)state[0], (JoinPoint)state[1]);
      return null;
   }
}
