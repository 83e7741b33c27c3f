/*
 * Lets around advice resume a pending exportLicense call and receive its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure529 extends AroundClosure {
   public ApiBaseImpl$AjcClosure529(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Beyond the target and context, only the JoinPoint at index 2 is read.
      Object result = ApiBaseImpl.exportLicense_aroundBody528((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (JoinPoint)closureState[2]);
      return result;
   }
}
