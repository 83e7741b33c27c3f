/*
 * Around closure for a second createEntryInNewTransaction body. It reads every value, including
 * the repository, from its captured state.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryRepositoryImpl$AjcClosure7 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure7(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      WorkflowExecutorContext executorContext = (WorkflowExecutorContext)state[1];
      CallContext callContext = (CallContext)state[2];
      Entry entry = (Entry)state[3];
      // The boxed boolean flag in slot 4 is unboxed with Conversions.booleanValue, and the join
      // point follows at slot 5.
      boolean flag = Conversions.booleanValue(state[4]);
      return EntryRepositoryImpl.createEntryInNewTransaction_aroundBody6((EntryRepositoryImpl)state[0], executorContext, callContext, entry, flag, (JoinPoint)state[5]);
   }
}
