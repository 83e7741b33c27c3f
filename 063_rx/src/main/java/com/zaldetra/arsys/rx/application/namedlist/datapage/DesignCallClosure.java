/*
 * Holds a query and its join point so that, when the design call advice proceeds,
 * executeAccessControlled runs as the second step of execute.
 */
package com.zaldetra.arsys.rx.application.namedlist.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

//=============================================================================
//AspectJ Closure Classes
//=============================================================================

public class DesignCallClosure extends AroundClosure {

   public DesignCallClosure(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      // state[0] must be the query and state[1] its join point, in the order execute packs them.
      return NamedListDataPageQuery.executeAccessControlled((NamedListDataPageQuery) state[0], (JoinPoint) state[1]);
   }
}
