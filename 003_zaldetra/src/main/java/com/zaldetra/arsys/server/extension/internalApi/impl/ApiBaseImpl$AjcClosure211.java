/*
 * Lets around advice proceed into the getImportDefChunks body with the arguments stored in the
 * closure state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure211 extends AroundClosure {
   public ApiBaseImpl$AjcClosure211(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Only three slots are read: instance, context and join point, because this body takes no
      // further arguments.
      return ApiBaseImpl.getImportDefChunks_aroundBody210((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
   }
}
