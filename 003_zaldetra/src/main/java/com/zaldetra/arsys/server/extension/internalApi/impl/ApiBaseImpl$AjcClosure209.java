/*
 * Lets around advice proceed into the getExportDefChunks body with the arguments stored in the
 * closure state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure209 extends AroundClosure {
   public ApiBaseImpl$AjcClosure209(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The casts depend on the slot order: instance, context, a list, then the join point.
      return ApiBaseImpl.getExportDefChunks_aroundBody208((ApiBaseImpl)state[0], (InternalCallContext)state[1], (List)state[2], (JoinPoint)state[3]);
   }
}
