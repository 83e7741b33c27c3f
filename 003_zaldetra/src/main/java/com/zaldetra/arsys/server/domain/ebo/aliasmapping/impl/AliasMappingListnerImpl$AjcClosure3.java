/*
 * Middle step of the chain: when the cache-only transaction proceeds, run calls
 * deleteAliasMappingData_aroundBody2, which hands the deletion to the Spring transaction aspect.
 * All four arguments are read from the captured state.
 */
package com.zaldetra.arsys.server.domain.ebo.aliasmapping.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AliasMappingListnerImpl$AjcClosure3 extends AroundClosure {
   public AliasMappingListnerImpl$AjcClosure3(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = super.state;
      AliasMappingListnerImpl.deleteAliasMappingData_aroundBody2((AliasMappingListnerImpl)state[0], (CallContext)state[1], (BundleDescriptor)state[2], (JoinPoint)state[3]);
      return null;
   }
}
