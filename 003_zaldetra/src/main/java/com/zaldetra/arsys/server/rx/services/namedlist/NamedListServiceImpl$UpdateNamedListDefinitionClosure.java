/*
 * Lets the around advice run the single-argument update: the state array holds the service, the
 * definition and the join point, in that order, and run calls the static update body, returning
 * null.
 */
package com.zaldetra.arsys.server.rx.services.namedlist;

import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NamedListServiceImpl$UpdateNamedListDefinitionClosure extends AroundClosure {
   public NamedListServiceImpl$UpdateNamedListDefinitionClosure(Object[] state) {
      super(state);
   }

   public Object run(Object[] parameters) {
      Object[] state = super.state;
      NamedListServiceImpl.updateNamedListDefinitionBody((NamedListServiceImpl) state[0], (NamedListDefinition) state[1], (JoinPoint) state[2]);
      return null;
   }
}
