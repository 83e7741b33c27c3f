/*
 * Proceeds into validateGetEntries_aroundBody22 using only stored state: the target at index 0,
 * the call context, qualification and string at 1 to 3, and the join point at 4.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure23 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure23(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object instanceState = this.state[0];
      Object callContext = this.state[1];
      Object qualification = this.state[2];
      Object stringArg = this.state[3];
      Object joinPoint = this.state[4];
      // The target is taken from state, so whatever args array is passed to run has no effect on
      // which instance validates the entries.
      Object thisInstance = instanceState;
      AbstractFTSServiceImpl.validateGetEntries_aroundBody22((AbstractFTSServiceImpl)thisInstance, (CallContext)callContext, (Qualification)qualification, (String)stringArg, (JoinPoint)joinPoint);
      return null;
   }
}
