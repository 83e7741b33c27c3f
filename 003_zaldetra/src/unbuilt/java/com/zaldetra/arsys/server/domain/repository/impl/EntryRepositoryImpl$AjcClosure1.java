/*
 * Wraps a deleteJoinVendorsData call in an AspectJ around closure, so advice can run the advised
 * body later through run.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryRepositoryImpl$AjcClosure1 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      // The repository comes from the args array passed to run, while the name and join point come
      // from the captured state.
      EntryRepositoryImpl target = (EntryRepositoryImpl)args[0];
      Object[] state = this.state;
      EntryRepositoryImpl.deleteJoinVendorsData_aroundBody0(target, (String)state[1], (JoinPoint)state[2]);
      return null;
   }
}
