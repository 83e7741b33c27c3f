/*
 * Around closure for a bulkPersistEntriesForHG call. Its captured state carries the context and
 * two lists, ahead of the join point.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryRepositoryImpl$AjcClosure21 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure21(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      EntryRepositoryImpl target = (EntryRepositoryImpl)args[0];
      Object[] state = this.state;
      // The repository is read from run's args rather than from state[0]. The void body's outcome
      // is reported as null.
      EntryRepositoryImpl.bulkPersistEntriesForHG_aroundBody20(target, (CallContext)state[1], (List)state[2], (List)state[3], (JoinPoint)state[4]);
      return null;
   }
}
