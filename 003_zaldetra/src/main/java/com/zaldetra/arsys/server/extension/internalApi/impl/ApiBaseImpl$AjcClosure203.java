/*
 * Lets around advice proceed into the getListEntriesChunks body with the arguments stored in the
 * closure state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure203 extends AroundClosure {
   public ApiBaseImpl$AjcClosure203(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The casts depend on the slot order: instance, context, one string, then the join point.
      return ApiBaseImpl.getListEntriesChunks_aroundBody202((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (JoinPoint)state[3]);
   }
}
