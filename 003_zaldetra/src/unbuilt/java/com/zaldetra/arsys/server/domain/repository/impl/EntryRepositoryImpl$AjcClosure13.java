/*
 * Holds the arguments of a deleteEntry call so that around advice can invoke the static body
 * through run.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryRepositoryImpl$AjcClosure13 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure13(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Slot 0 is the repository the body works on and slot 4 is the join point. Because the body
      // is void, null is returned.
      EntryRepositoryImpl.deleteEntry_aroundBody12((EntryRepositoryImpl)state[0], (WorkflowExecutorContext)state[1], (CallContext)state[2], (EntryLocator)state[3], (JoinPoint)state[4]);
      return null;
   }
}
