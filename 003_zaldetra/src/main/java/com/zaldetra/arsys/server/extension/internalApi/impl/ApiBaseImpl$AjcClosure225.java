/*
 * Lets around advice proceed into the setListEntriesChunks body, passing it the ChunkedItem held
 * in the closure state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.chunk.ChunkedItem;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure225 extends AroundClosure {
   public ApiBaseImpl$AjcClosure225(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      ApiBaseImpl.setListEntriesChunks_aroundBody224((ApiBaseImpl)state[0], (InternalCallContext)state[1], (ChunkedItem)state[2], (JoinPoint)state[3]);
      // The body returns nothing, so null is what run gives back to the advice.
      return null;
   }
}
