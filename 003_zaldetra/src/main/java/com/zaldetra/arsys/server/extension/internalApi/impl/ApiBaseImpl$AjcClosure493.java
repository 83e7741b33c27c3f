/*
 * Lets around advice resume a pending mergeEntry call through run and receive the wrapped body's
 * result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure493 extends AroundClosure {
   public ApiBaseImpl$AjcClosure493(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // The state must be laid out as target, context, entry, merge options, qualification and
      // JoinPoint, since each slot is cast to the type the body expects at that position.
      Object result = ApiBaseImpl.mergeEntry_aroundBody492((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (Entry)closureState[2], (MergeEntryOptions)closureState[3], (Qualification)closureState[4], (JoinPoint)closureState[5]);
      return result;
   }
}
