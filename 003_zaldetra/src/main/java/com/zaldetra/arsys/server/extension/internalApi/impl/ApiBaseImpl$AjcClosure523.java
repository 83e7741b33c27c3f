/*
 * Holds a pending mergeEntryNoAuth call in an AspectJ AroundClosure; run resumes the wrapped body
 * and passes its result back to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.MergeEntryOptions;
import com.zaldetra.arsys.domain.qual.Qualification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure523 extends AroundClosure {
   public ApiBaseImpl$AjcClosure523(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Slot layout matches the mergeEntry closure: target, context, Entry, MergeEntryOptions,
      // Qualification, JoinPoint; a non-null slot of another type fails its cast with
      // ClassCastException when run is called.
      Object result = ApiBaseImpl.mergeEntryNoAuth_aroundBody522((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (Entry)closureState[2], (MergeEntryOptions)closureState[3], (Qualification)closureState[4], (JoinPoint)closureState[5]);
      return result;
   }
}
