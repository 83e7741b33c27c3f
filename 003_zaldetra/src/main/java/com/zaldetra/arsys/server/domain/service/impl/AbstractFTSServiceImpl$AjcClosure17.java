/*
 * Proceeds into reindexAllFTSForms_aroundBody16 using only captured state: index 0 is the target
 * instance and index 1 is the join point. The args passed to run are ignored.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure17 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure17(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object instanceState = this.state[0];
      Object joinPoint = this.state[1];
      AbstractFTSServiceImpl thisInstance = (AbstractFTSServiceImpl)instanceState;
      AbstractFTSServiceImpl.reindexAllFTSForms_aroundBody16(thisInstance, (JoinPoint)joinPoint);
      return null;
   }
}
