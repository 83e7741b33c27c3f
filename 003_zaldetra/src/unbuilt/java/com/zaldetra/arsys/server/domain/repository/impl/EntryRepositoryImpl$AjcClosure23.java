/*
 * Around closure for another bulkPersistEntriesForHG body. It replays the context, the two lists
 * and the join point into the static method.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryRepositoryImpl$AjcClosure23 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure23(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // Here the repository comes from state[0], and null is returned because the body is void.
      EntryRepositoryImpl.bulkPersistEntriesForHG_aroundBody22((EntryRepositoryImpl)state[0], (CallContext)state[1], (List)state[2], (List)state[3], (JoinPoint)state[4]);
      return null;
   }
}
