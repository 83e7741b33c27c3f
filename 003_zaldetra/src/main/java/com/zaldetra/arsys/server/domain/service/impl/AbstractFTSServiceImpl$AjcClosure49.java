/*
 * Proceeds into markFTSPendingRecord_aroundBody48 with the target and all six arguments from
 * stored state and returns its boolean outcome. Index 0 holds the target, indices 1 to 6 the
 * arguments and index 7 the join point.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.fts.util.FTSConstants;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure49 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure49(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object instanceState = this.state[0];
      Object intArg1 = this.state[1];
      Object stringArg1 = this.state[2];
      Object pendingStatus = this.state[3];
      Object stringArg2 = this.state[4];
      Object stringArg3 = this.state[5];
      Object intArg2 = this.state[6];
      Object joinPoint = this.state[7];
      AbstractFTSServiceImpl thisInstance = (AbstractFTSServiceImpl)instanceState;
      // The ints at indices 1 and 6 are unboxed on the way in. The body's boolean is boxed on the
      // way out, so run can return it as an Object.
      return Conversions.booleanObject(AbstractFTSServiceImpl.markFTSPendingRecord_aroundBody48(thisInstance, Conversions.intValue(intArg1), (String)stringArg1, (FTSConstants.FTSPendingStatus)pendingStatus, (String)stringArg2, (String)stringArg3, Conversions.intValue(intArg2), (JoinPoint)joinPoint));
   }
}
