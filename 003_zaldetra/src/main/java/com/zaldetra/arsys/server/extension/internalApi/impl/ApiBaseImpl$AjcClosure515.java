/*
 * Keeps a pending getEntryNoAuth call in an AspectJ AroundClosure so that around advice can resume
 * the wrapped body through run.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure515 extends AroundClosure {
   public ApiBaseImpl$AjcClosure515(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Two Strings at indices 2 and 3 are passed in stored order, then the List at 4, a boxed int
      // at 5 unboxed by Conversions.intValue and the JoinPoint at 6.
      Object result = ApiBaseImpl.getEntryNoAuth_aroundBody514((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (String)closureState[2], (String)closureState[3], (List)closureState[4], Conversions.intValue(closureState[5]), (JoinPoint)closureState[6]);
      return result;
   }
}
