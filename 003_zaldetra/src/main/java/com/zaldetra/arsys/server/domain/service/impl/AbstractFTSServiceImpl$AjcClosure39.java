/*
 * Proceeds into scanForUpdate_aroundBody38 using stored state only: the target at index 0, the
 * string at 1 and the join point at 2. The body returns nothing, so null results.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure39 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure39(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object instanceState = this.state[0];
      Object stringArg = this.state[1];
      Object joinPoint = this.state[2];
      AbstractFTSServiceImpl thisInstance = (AbstractFTSServiceImpl)instanceState;
      AbstractFTSServiceImpl.scanForUpdate_aroundBody38(thisInstance, (String)stringArg, (JoinPoint)joinPoint);
      return null;
   }
}
