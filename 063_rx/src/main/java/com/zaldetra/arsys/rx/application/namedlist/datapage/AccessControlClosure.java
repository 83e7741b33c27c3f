/*
 * Holds a query and its join point so that, when the access control advice proceeds,
 * executeInTransaction runs as the next step of execute.
 */
package com.zaldetra.arsys.rx.application.namedlist.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlClosure extends AroundClosure {

   public AccessControlClosure(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return NamedListDataPageQuery.executeInTransaction((NamedListDataPageQuery) state[0], (JoinPoint) state[1]);
   }
}
