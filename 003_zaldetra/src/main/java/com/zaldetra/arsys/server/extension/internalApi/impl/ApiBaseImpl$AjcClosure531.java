/*
 * Lets around advice resume a pending getListLicense call and get its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure531 extends AroundClosure {
   public ApiBaseImpl$AjcClosure531(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Reads the target, the context, one String at index 2 and the JoinPoint at 3.
      Object result = ApiBaseImpl.getListLicense_aroundBody530((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (String)closureState[2], (JoinPoint)closureState[3]);
      return result;
   }
}
