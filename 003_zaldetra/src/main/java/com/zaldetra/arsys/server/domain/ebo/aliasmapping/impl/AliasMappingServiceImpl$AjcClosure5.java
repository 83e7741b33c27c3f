/*
 * Closure around AliasMappingServiceImpl.getAliasMapping: run reads the service, the call context,
 * three String arguments and the join point from state slots 0 to 5, and returns the result of
 * getAliasMapping_aroundBody4 unchanged.
 */
package com.zaldetra.arsys.server.domain.ebo.aliasmapping.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AliasMappingServiceImpl$AjcClosure5 extends AroundClosure {
   public AliasMappingServiceImpl$AjcClosure5(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = super.state;
      return AliasMappingServiceImpl.getAliasMapping_aroundBody4((AliasMappingServiceImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
   }
}
