/*
 * Holds a pending importLicense call in an AspectJ AroundClosure whose stored state supplies the
 * arguments when run is called.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure533 extends AroundClosure {
   public ApiBaseImpl$AjcClosure533(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // The String at index 2 is followed by a boxed int at 3 that Conversions.intValue unboxes,
      // and the JoinPoint is at 4; null is returned because the body has no result.
      ApiBaseImpl.importLicense_aroundBody532((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (String)closureState[2], Conversions.intValue(closureState[3]), (JoinPoint)closureState[4]);
      return null;
   }
}
