/*
 * Lets around advice proceed into the getListValuesFromMultiSchemaEntriesChunks body with the
 * arguments stored in the closure state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure217 extends AroundClosure {
   public ApiBaseImpl$AjcClosure217(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Only three slots are read: instance, context and join point, because this body takes no
      // further arguments.
      return ApiBaseImpl.getListValuesFromMultiSchemaEntriesChunks_aroundBody216((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
   }
}
