/*
 * Lets around advice proceed into the removeListEntriesWithFieldsChunks body with the instance and
 * context held in the closure state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure241 extends AroundClosure {
   public ApiBaseImpl$AjcClosure241(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      ApiBaseImpl.removeListEntriesWithFieldsChunks_aroundBody240((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
      // The body returns nothing, so null is what run gives back to the advice.
      return null;
   }
}
