/*
 * Proceeds into markFTSPendingRecord_aroundBody52 with everything from stored state and returns
 * the body's boolean. Index 0 holds the target, indices 1 to 7 the arguments and index 8 the join
 * point.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.fts.util.FTSConstants;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure53 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure53(Object[] state) {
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
      Object flag = this.state[7];
      Object joinPoint = this.state[8];
      // The args passed to run are not read. The ints at indices 1 and 6 and the flag at index 7
      // are unboxed, and the resulting boolean is boxed again so that run can return it as an
      // Object.
      AbstractFTSServiceImpl thisInstance = (AbstractFTSServiceImpl)instanceState;
      return Conversions.booleanObject(AbstractFTSServiceImpl.markFTSPendingRecord_aroundBody52(thisInstance, Conversions.intValue(intArg1), (String)stringArg1, (FTSConstants.FTSPendingStatus)pendingStatus, (String)stringArg2, (String)stringArg3, Conversions.intValue(intArg2), Conversions.booleanValue(flag), (JoinPoint)joinPoint));
   }
}
