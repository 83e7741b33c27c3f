/*
 * Outermost step: deleteAliasMappingData passes this closure to
 * ARTransactionalManager.manageTransaction. Its run calls deleteAliasMappingData_aroundBody4 to
 * open the cache-only transaction, reading the listener, context, descriptor and join point from
 * state slots 0 to 3.
 */
package com.zaldetra.arsys.server.domain.ebo.aliasmapping.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AliasMappingListnerImpl$AjcClosure5 extends AroundClosure {
   public AliasMappingListnerImpl$AjcClosure5(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = super.state;
      AliasMappingListnerImpl.deleteAliasMappingData_aroundBody4((AliasMappingListnerImpl)state[0], (CallContext)state[1], (BundleDescriptor)state[2], (JoinPoint)state[3]);
      return null;
   }
}
