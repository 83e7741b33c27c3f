/*
 * Holds a pending deleteLicense call in an AspectJ AroundClosure whose stored state supplies the
 * arguments.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure527 extends AroundClosure {
   public ApiBaseImpl$AjcClosure527(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // The two Strings at indices 2 and 3 are passed in stored order; null is returned as the
      // body has no result.
      ApiBaseImpl.deleteLicense_aroundBody526((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (String)closureState[2], (String)closureState[3], (JoinPoint)closureState[4]);
      return null;
   }
}
