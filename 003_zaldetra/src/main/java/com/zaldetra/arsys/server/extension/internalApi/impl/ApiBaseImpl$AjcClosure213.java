/*
 * Lets around advice proceed into the getImagesChunks body with the arguments stored in the
 * closure state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure213 extends AroundClosure {
   public ApiBaseImpl$AjcClosure213(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Only three slots are read: instance, context and join point.
      return ApiBaseImpl.getImagesChunks_aroundBody212((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
   }
}
