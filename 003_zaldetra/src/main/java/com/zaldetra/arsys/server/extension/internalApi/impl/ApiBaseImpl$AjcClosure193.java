/*
 * Lets around advice proceed into the getDocumentGuidByName body with the arguments stored in the
 * closure state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure193 extends AroundClosure {
   public ApiBaseImpl$AjcClosure193(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The casts depend on the slot order: instance, context, the name string, then the join
      // point.
      return ApiBaseImpl.getDocumentGuidByName_aroundBody192((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (JoinPoint)state[3]);
   }
}
