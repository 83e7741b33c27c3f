/*
 * Holds a pending deleteEntryByGUID call in an AspectJ AroundClosure, and run resumes it with the
 * values captured at construction.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure491 extends AroundClosure {
   public ApiBaseImpl$AjcClosure491(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Slot 4 is stored boxed, so Conversions.intValue turns it back into the int parameter; run
      // returns null because the body returns nothing.
      ApiBaseImpl.deleteEntryByGUID_aroundBody490((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (String)closureState[2], (String)closureState[3], Conversions.intValue(closureState[4]), (JoinPoint)closureState[5]);
      return null;
   }
}
