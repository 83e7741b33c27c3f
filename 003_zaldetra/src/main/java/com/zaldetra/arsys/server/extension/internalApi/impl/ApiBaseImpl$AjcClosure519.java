/*
 * Lets around advice resume a pending createEntryNoAuth call and receive the wrapped body's
 * result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure519 extends AroundClosure {
   public ApiBaseImpl$AjcClosure519(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Four slots are read: target, context, the Entry and the JoinPoint at index 3.
      Object result = ApiBaseImpl.createEntryNoAuth_aroundBody518((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (Entry)closureState[2], (JoinPoint)closureState[3]);
      return result;
   }
}
