/*
 * Around closure for a second deleteJoinVendorsData body, with the repository, name and join point
 * in state slots 0 to 2.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntryRepositoryImpl$AjcClosure3 extends AroundClosure {
   public EntryRepositoryImpl$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The repository comes from state[0] here, and null stands in for the void body's result.
      EntryRepositoryImpl.deleteJoinVendorsData_aroundBody2((EntryRepositoryImpl)state[0], (String)state[1], (JoinPoint)state[2]);
      return null;
   }
}
