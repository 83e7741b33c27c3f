/*
 * Proceeds into the deleteCognitiveSearchIndexForSchema body. It passes a string, an int, a
 * pending option and two more strings from state indices 1 to 5, and the join point from index 6.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure33 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure33(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object stringArg1 = this.state[1];
      Object intArg = this.state[2];
      Object pendingOption = this.state[3];
      Object stringArg2 = this.state[4];
      Object stringArg3 = this.state[5];
      Object joinPoint = this.state[6];
      // The target is read from run's first argument; state index 0 is skipped. The boxed int at
      // index 2 is unboxed in the call.
      AbstractFTSServiceImpl thisInstance = (AbstractFTSServiceImpl)args[0];
      AbstractFTSServiceImpl.deleteCognitiveSearchIndexForSchema_aroundBody32(thisInstance, (String)stringArg1, Conversions.intValue(intArg), (FTPendingOption)pendingOption, (String)stringArg2, (String)stringArg3, (JoinPoint)joinPoint);
      return null;
   }
}
