/*
 * Proceeds into the seven-argument markFTSPendingRecord body and hands back its boolean. The
 * arguments come from state indices 1 to 7 and the join point from index 8.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.fts.util.FTSConstants;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure51 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure51(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object intArg1 = this.state[1];
      Object stringArg1 = this.state[2];
      Object pendingStatus = this.state[3];
      Object stringArg2 = this.state[4];
      Object stringArg3 = this.state[5];
      Object intArg2 = this.state[6];
      Object flag = this.state[7];
      Object joinPoint = this.state[8];
      // The target is read from run's first argument, not state index 0. The ints at indices 1 and
      // 6 and the boolean flag at index 7 are unboxed for the call.
      AbstractFTSServiceImpl thisInstance = (AbstractFTSServiceImpl)args[0];
      // The body's boolean result is boxed by Conversions.booleanObject because run returns
      // Object.
      return Conversions.booleanObject(AbstractFTSServiceImpl.markFTSPendingRecord_aroundBody50(thisInstance, Conversions.intValue(intArg1), (String)stringArg1, (FTSConstants.FTSPendingStatus)pendingStatus, (String)stringArg2, (String)stringArg3, Conversions.intValue(intArg2), Conversions.booleanValue(flag), (JoinPoint)joinPoint));
   }
}
