/*
 * Proceeds into the sendReindexFormsToFTSQueue body with the form list from state index 1 and the
 * join point from index 2. The target is taken from run's first argument.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure25 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure25(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object forms = this.state[1];
      Object joinPoint = this.state[2];
      AbstractFTSServiceImpl thisInstance = (AbstractFTSServiceImpl)args[0];
      AbstractFTSServiceImpl.sendReindexFormsToFTSQueue_aroundBody24(thisInstance, (List)forms, (JoinPoint)joinPoint);
      // The body returns nothing, so null is handed back to the advice.
      return null;
   }
}
