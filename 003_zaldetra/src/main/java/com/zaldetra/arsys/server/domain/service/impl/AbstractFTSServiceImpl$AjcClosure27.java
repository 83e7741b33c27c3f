/*
 * Proceeds into sendReindexFormsToFTSQueue_aroundBody26 with everything taken from stored state:
 * the target at index 0, the form list at 1 and the join point at 2.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure27 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure27(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object instanceState = this.state[0];
      Object forms = this.state[1];
      Object joinPoint = this.state[2];
      AbstractFTSServiceImpl thisInstance = (AbstractFTSServiceImpl)instanceState;
      AbstractFTSServiceImpl.sendReindexFormsToFTSQueue_aroundBody26(thisInstance, (List)forms, (JoinPoint)joinPoint);
      // The args given to run are not read, so only the captured list reaches the body.
      return null;
   }
}
