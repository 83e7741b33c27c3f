/*
 * Lets around advice proceed into the getMultipleEntriesChunks body with the arguments stored in
 * the closure state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure201 extends AroundClosure {
   public ApiBaseImpl$AjcClosure201(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The casts depend on the slot order: instance, context, a string, a list, then the join
      // point.
      return ApiBaseImpl.getMultipleEntriesChunks_aroundBody200((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (List)state[3], (JoinPoint)state[4]);
   }
}
