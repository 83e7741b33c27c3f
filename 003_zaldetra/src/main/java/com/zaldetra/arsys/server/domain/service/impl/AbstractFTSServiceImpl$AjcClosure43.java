/*
 * Proceeds into the markFTSPendingRecordInTransaction body. It passes an int, a string, a pending
 * status and a string from state indices 1 to 4, and the join point from index 5.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.fts.util.FTSConstants;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure43 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure43(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object intArg = this.state[1];
      Object stringArg1 = this.state[2];
      Object pendingStatus = this.state[3];
      Object stringArg2 = this.state[4];
      Object joinPoint = this.state[5];
      // The target comes from run's first argument, not state index 0. The boxed int at index 1 is
      // unboxed before the call, and the void body makes run return null.
      AbstractFTSServiceImpl thisInstance = (AbstractFTSServiceImpl)args[0];
      AbstractFTSServiceImpl.markFTSPendingRecordInTransaction_aroundBody42(thisInstance, Conversions.intValue(intArg), (String)stringArg1, (FTSConstants.FTSPendingStatus)pendingStatus, (String)stringArg2, (JoinPoint)joinPoint);
      return null;
   }
}
