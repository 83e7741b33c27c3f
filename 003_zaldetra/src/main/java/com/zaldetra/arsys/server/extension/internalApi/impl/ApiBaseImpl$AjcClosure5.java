/*
 * Holds a pending deleteActiveLink call in an AspectJ AroundClosure, and run resumes the wrapped
 * body with the values captured at construction.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure5 extends AroundClosure {
   public ApiBaseImpl$AjcClosure5(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Seven slots are read: target, context, a String, the DeleteOptions, two more Strings and
      // the JoinPoint at index 6; null is returned as the body has no result.
      ApiBaseImpl.deleteActiveLink_aroundBody4((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (String)closureState[2], (DeleteOptions)closureState[3], (String)closureState[4], (String)closureState[5], (JoinPoint)closureState[6]);
      return null;
   }
}
