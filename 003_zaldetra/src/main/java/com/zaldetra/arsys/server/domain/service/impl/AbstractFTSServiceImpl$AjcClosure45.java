/*
 * Proceeds into markFTSPendingRecordInTransaction_aroundBody44 using only stored state: the target
 * at index 0, the int, string, pending status and string at indices 1 to 4, and the join point at
 * 5.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.fts.util.FTSConstants;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure45 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure45(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object instanceState = this.state[0];
      Object intArg = this.state[1];
      Object stringArg1 = this.state[2];
      Object pendingStatus = this.state[3];
      Object stringArg2 = this.state[4];
      Object joinPoint = this.state[5];
      AbstractFTSServiceImpl thisInstance = (AbstractFTSServiceImpl)instanceState;
      // Conversions.intValue unboxes the int at index 1. The args passed to run play no part, and
      // the void body yields null.
      AbstractFTSServiceImpl.markFTSPendingRecordInTransaction_aroundBody44(thisInstance, Conversions.intValue(intArg), (String)stringArg1, (FTSConstants.FTSPendingStatus)pendingStatus, (String)stringArg2, (JoinPoint)joinPoint);
      return null;
   }
}
