/*
 * Lets around advice resume a pending serviceEntry call and get the wrapped body's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure499 extends AroundClosure {
   public ApiBaseImpl$AjcClosure499(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Only five slots are read here, so the JoinPoint sits at index 4 rather than 5; the List is
      // cast without a type argument.
      Object result = ApiBaseImpl.serviceEntry_aroundBody498((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (Entry)closureState[2], (List)closureState[3], (JoinPoint)closureState[4]);
      return result;
   }
}
