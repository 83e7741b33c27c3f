/*
 * Proceeds into initServerPendingTimestampsWithTransaction_aroundBody40 with the target from state
 * index 0 and the join point from index 1. Run's args are unused and the void body yields null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure41 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure41(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object instanceState = this.state[0];
      Object joinPoint = this.state[1];
      AbstractFTSServiceImpl thisInstance = (AbstractFTSServiceImpl)instanceState;
      AbstractFTSServiceImpl.initServerPendingTimestampsWithTransaction_aroundBody40(thisInstance, (JoinPoint)joinPoint);
      return null;
   }
}
