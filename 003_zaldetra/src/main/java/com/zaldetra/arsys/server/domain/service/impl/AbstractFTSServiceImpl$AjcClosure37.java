/*
 * Proceeds into the scanForUpdate body with the string from state index 1 and the join point from
 * index 2. The target comes from args[0] of run.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure37 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure37(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object stringArg = this.state[1];
      Object joinPoint = this.state[2];
      AbstractFTSServiceImpl thisInstance = (AbstractFTSServiceImpl)args[0];
      AbstractFTSServiceImpl.scanForUpdate_aroundBody36(thisInstance, (String)stringArg, (JoinPoint)joinPoint);
      return null;
   }
}
