/*
 * Proceeds into validateGetEntries_aroundBody20. It passes the call context, qualification and
 * string from state indices 1 to 3 and the join point from index 4.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure21 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure21(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object callContext = this.state[1];
      Object qualification = this.state[2];
      Object stringArg = this.state[3];
      Object joinPoint = this.state[4];
      // The target comes from run's first argument, not from state index 0. So run needs an args
      // array whose first element is an AbstractFTSServiceImpl, or the access or the cast fails.
      Object thisInstance = args[0];
      AbstractFTSServiceImpl.validateGetEntries_aroundBody20((AbstractFTSServiceImpl)thisInstance, (CallContext)callContext, (Qualification)qualification, (String)stringArg, (JoinPoint)joinPoint);
      return null;
   }
}
