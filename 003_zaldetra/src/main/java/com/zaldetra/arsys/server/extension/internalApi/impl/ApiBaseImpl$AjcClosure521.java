/*
 * Holds a pending deleteEntryNoAuth call in an AspectJ AroundClosure, laid out like the
 * deleteEntryByGUID closure.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure521 extends AroundClosure {
   public ApiBaseImpl$AjcClosure521(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Two Strings sit at indices 2 and 3, a boxed int at 4 is unboxed by Conversions.intValue
      // and the JoinPoint is at 5; returns null since the body has no result.
      ApiBaseImpl.deleteEntryNoAuth_aroundBody520((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (String)closureState[2], (String)closureState[3], Conversions.intValue(closureState[4]), (JoinPoint)closureState[5]);
      return null;
   }
}
