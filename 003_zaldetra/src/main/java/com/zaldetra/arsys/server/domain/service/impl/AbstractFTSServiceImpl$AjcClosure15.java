/*
 * Proceeds into the reindexAllFTSForms body with the target taken from run's first argument and
 * the join point from state index 1. State index 0 is not read.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure15 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure15(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object joinPoint = this.state[1];
      AbstractFTSServiceImpl thisInstance = (AbstractFTSServiceImpl)args[0];
      AbstractFTSServiceImpl.reindexAllFTSForms_aroundBody14(thisInstance, (JoinPoint)joinPoint);
      return null;
   }
}
