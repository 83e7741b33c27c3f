/*
 * Proceeds into deleteEntryDocumentForCognitiveSearch_aroundBody30 with all values from stored
 * state: the target at 0, the call context at 1, an int at 2, a string at 3 and the join point at
 * 4.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AbstractFTSServiceImpl$AjcClosure31 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure31(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object thisInstance = this.state[0];
      Object callContext = this.state[1];
      Object intArg = this.state[2];
      Object stringArg = this.state[3];
      Object joinPoint = this.state[4];
      // Index 2 holds the int boxed, and Conversions.intValue unboxes it. The body is void, so
      // null is returned.
      AbstractFTSServiceImpl.deleteEntryDocumentForCognitiveSearch_aroundBody30((AbstractFTSServiceImpl)thisInstance, (CallContext)callContext, Conversions.intValue(intArg), (String)stringArg, (JoinPoint)joinPoint);
      return null;
   }
}
