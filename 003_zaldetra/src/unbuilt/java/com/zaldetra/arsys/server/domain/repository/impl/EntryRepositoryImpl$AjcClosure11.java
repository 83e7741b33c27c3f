/*
 * Captures the arguments of a setEntry call in an AspectJ around closure. When advice proceeds,
 * run unpacks them by fixed position and calls the static body method.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EntryRepositoryImpl$AjcClosure11 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure11(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Slots 5 and 6 hold boxed booleans that Conversions.booleanValue unboxes. The body returns
      // nothing, so run returns null.
      EntryRepositoryImpl.setEntry_aroundBody10((EntryRepositoryImpl)state[0], (WorkflowExecutorContext)state[1], (CallContext)state[2], (Entry)state[3], (Date)state[4], Conversions.booleanValue(state[5]), Conversions.booleanValue(state[6]), (JoinPoint)state[7]);
      return null;
   }
}
