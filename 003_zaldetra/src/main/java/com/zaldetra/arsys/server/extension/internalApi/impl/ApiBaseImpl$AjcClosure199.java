/*
 * Lets around advice proceed into the getEntriesFromMultipleFormsChunks body with the arguments
 * stored in the closure state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure199 extends AroundClosure {
   public ApiBaseImpl$AjcClosure199(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Only three slots are read: instance, context and join point, because this body takes no
      // further arguments.
      return ApiBaseImpl.getEntriesFromMultipleFormsChunks_aroundBody198((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
   }
}
