/*
 * Lets the around advice run the create operation: the state array holds the service, the
 * definition and the join point, in that order, and run passes them to the static create body,
 * returning null.
 */
package com.zaldetra.arsys.server.rx.services.namedlist;

import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NamedListServiceImpl$CreateNamedListDefinitionClosure extends AroundClosure {
   public NamedListServiceImpl$CreateNamedListDefinitionClosure(Object[] state) {
      super(state);
   }

   public Object run(Object[] parameters) {
      Object[] state = super.state;
      NamedListServiceImpl.createNamedListDefinitionBody((NamedListServiceImpl) state[0], (NamedListDefinition) state[1], (JoinPoint) state[2]);
      return null;
   }
}
