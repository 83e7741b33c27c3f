/*
 * Lets around advice proceed into the getAttachmentChunks body with the arguments stored in the
 * closure state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure205 extends AroundClosure {
   public ApiBaseImpl$AjcClosure205(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Slots 2 and 3 are strings, and slot 4 holds a boxed int that Conversions.intValue turns
      // back into a primitive before the call.
      return ApiBaseImpl.getAttachmentChunks_aroundBody204((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], Conversions.intValue(state[4]), (JoinPoint)state[5]);
   }
}
