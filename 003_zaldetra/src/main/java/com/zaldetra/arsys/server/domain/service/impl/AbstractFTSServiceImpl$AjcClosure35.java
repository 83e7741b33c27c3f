/*
 * Proceeds into deleteCognitiveSearchIndexForSchema_aroundBody34 using only stored state. The
 * target is at index 0, the five call arguments at 1 to 5 and the join point at 6.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure35 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure35(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object instanceState = this.state[0];
      Object stringArg1 = this.state[1];
      Object intArg = this.state[2];
      Object pendingOption = this.state[3];
      Object stringArg2 = this.state[4];
      Object stringArg3 = this.state[5];
      Object joinPoint = this.state[6];
      AbstractFTSServiceImpl thisInstance = (AbstractFTSServiceImpl)instanceState;
      // The int at index 2 is unboxed by Conversions.intValue. Because the body is void, null goes
      // back to the advice.
      AbstractFTSServiceImpl.deleteCognitiveSearchIndexForSchema_aroundBody34(thisInstance, (String)stringArg1, Conversions.intValue(intArg), (FTPendingOption)pendingOption, (String)stringArg2, (String)stringArg3, (JoinPoint)joinPoint);
      return null;
   }
}
