/*
 * Innermost step of deleteAliasMappingData's wrapper chain: when the Spring transaction aspect
 * proceeds, run calls deleteAliasMappingData_aroundBody0, which deletes the entries. The listener
 * comes from run's arguments, and the context, descriptor and join point come from the captured
 * state.
 */
package com.zaldetra.arsys.server.domain.ebo.aliasmapping.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AliasMappingListnerImpl$AjcClosure1 extends AroundClosure {
   public AliasMappingListnerImpl$AjcClosure1(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = super.state;
      AliasMappingListnerImpl.deleteAliasMappingData_aroundBody0((AliasMappingListnerImpl)os[0], (CallContext)state[1], (BundleDescriptor)state[2], (JoinPoint)state[3]);
      return null;
   }
}
