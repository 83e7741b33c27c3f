/*
 * Proceeds into releaseReIndexingSelection_aroundBody28 using the target at state index 0 and the
 * join point at index 1. The body returns nothing, so run yields null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure29 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure29(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object instanceState = this.state[0];
      Object joinPoint = this.state[1];
      AbstractFTSServiceImpl thisInstance = (AbstractFTSServiceImpl)instanceState;
      AbstractFTSServiceImpl.releaseReIndexingSelection_aroundBody28(thisInstance, (JoinPoint)joinPoint);
      return null;
   }
}
