/*
 * Lets around advice resume a pending bulkEntry call and receive the wrapped body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure505 extends AroundClosure {
   public ApiBaseImpl$AjcClosure505(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Only four slots are read: target, context, the List and the JoinPoint at index 3.
      Object result = ApiBaseImpl.bulkEntry_aroundBody504((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (List)closureState[2], (JoinPoint)closureState[3]);
      return result;
   }
}
