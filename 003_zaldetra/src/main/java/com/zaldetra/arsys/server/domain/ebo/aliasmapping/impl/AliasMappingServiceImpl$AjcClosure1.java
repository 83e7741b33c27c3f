/*
 * Closure around AliasMappingServiceImpl.init: run calls init_aroundBody0 with the service taken
 * from run's arguments and the join point taken from the captured state, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.aliasmapping.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AliasMappingServiceImpl$AjcClosure1 extends AroundClosure {
   public AliasMappingServiceImpl$AjcClosure1(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = super.state;
      AliasMappingServiceImpl.init_aroundBody0((AliasMappingServiceImpl)os[0], (JoinPoint)state[1]);
      return null;
   }
}
