/*
 * Proceeds into the six-argument markFTSPendingRecord body and passes its boolean result back to
 * the advice. The arguments come from state indices 1 to 6 and the join point from index 7.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.fts.util.FTSConstants;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure47 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure47(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object intArg1 = this.state[1];
      Object stringArg1 = this.state[2];
      Object pendingStatus = this.state[3];
      Object stringArg2 = this.state[4];
      Object stringArg3 = this.state[5];
      Object intArg2 = this.state[6];
      Object joinPoint = this.state[7];
      // The target comes from args[0] of run. The ints at indices 1 and 6 are unboxed for the
      // call.
      AbstractFTSServiceImpl thisInstance = (AbstractFTSServiceImpl)args[0];
      // The body's boolean is boxed by Conversions.booleanObject because run must return Object,
      // so the advice receives a Boolean.
      return Conversions.booleanObject(AbstractFTSServiceImpl.markFTSPendingRecord_aroundBody46(thisInstance, Conversions.intValue(intArg1), (String)stringArg1, (FTSConstants.FTSPendingStatus)pendingStatus, (String)stringArg2, (String)stringArg3, Conversions.intValue(intArg2), (JoinPoint)joinPoint));
   }
}
