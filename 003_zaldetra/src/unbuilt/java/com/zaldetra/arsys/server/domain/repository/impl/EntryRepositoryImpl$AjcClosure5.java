/*
 * Around closure for a createEntryInNewTransaction call. When advice proceeds, run unpacks the
 * captured contexts, entry and flag and calls the static body.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryRepositoryImpl$AjcClosure5 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure5(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      // The repository is read from run's args. The remaining values come from fixed state slots 1
      // to 5, in the body's parameter order.
      EntryRepositoryImpl target = (EntryRepositoryImpl)args[0];
      Object[] state = this.state;
      WorkflowExecutorContext executorContext = (WorkflowExecutorContext)state[1];
      CallContext callContext = (CallContext)state[2];
      Entry entry = (Entry)state[3];
      // Slot 4 holds a boxed boolean that must be unboxed before the call.
      boolean flag = Conversions.booleanValue(state[4]);
      return EntryRepositoryImpl.createEntryInNewTransaction_aroundBody4(target, executorContext, callContext, entry, flag, (JoinPoint)state[5]);
   }
}
