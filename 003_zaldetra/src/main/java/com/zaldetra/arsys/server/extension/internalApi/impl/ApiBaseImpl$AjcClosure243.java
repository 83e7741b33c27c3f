/*
 * Lets around advice proceed into the removeEntriesFromMultipleFormsChunks body with the instance
 * and context held in the closure state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure243 extends AroundClosure {
   public ApiBaseImpl$AjcClosure243(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      ApiBaseImpl.removeEntriesFromMultipleFormsChunks_aroundBody242((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
      // The body returns nothing, so null is what run gives back to the advice.
      return null;
   }
}
