/*
 * Captures a createEntry call's contexts, entry, form and string so that around advice can run the
 * static body and receive its result.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryRepositoryImpl$AjcClosure9 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure9(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      WorkflowExecutorContext executorContext = (WorkflowExecutorContext)state[1];
      CallContext callContext = (CallContext)state[2];
      Entry entry = (Entry)state[3];
      Form form = (Form)state[4];
      // Slot 5 is the string argument and slot 6 the join point. Swapping these positions would
      // make the casts fail at runtime.
      String text = (String)state[5];
      return EntryRepositoryImpl.createEntry_aroundBody8((EntryRepositoryImpl)state[0], executorContext, callContext, entry, form, text, (JoinPoint)state[6]);
   }
}
