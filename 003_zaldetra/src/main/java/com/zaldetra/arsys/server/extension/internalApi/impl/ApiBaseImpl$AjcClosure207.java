/*
 * Lets around advice proceed into the getSupportFileChunks body with the arguments stored in the
 * closure state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure207 extends AroundClosure {
   public ApiBaseImpl$AjcClosure207(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // After the instance, context and string, slots 3 to 5 hold three boxed ints, each unwrapped
      // by Conversions.intValue; the join point comes last in slot 6.
      return ApiBaseImpl.getSupportFileChunks_aroundBody206((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.intValue(state[5]), (JoinPoint)state[6]);
   }
}
