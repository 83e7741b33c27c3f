/*
 * Lets the around advice run the lookup: the service, definition name and join point come from the
 * state array in that order, and the definition the static get body returns becomes the closure's
 * result.
 */
package com.zaldetra.arsys.server.rx.services.namedlist;

import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NamedListServiceImpl$GetNamedListDefinitionClosure extends AroundClosure {
   public NamedListServiceImpl$GetNamedListDefinitionClosure(Object[] state) {
      super(state);
   }

   public Object run(Object[] parameters) {
      Object[] state = super.state;
      NamedListDefinition namedListDefinition = NamedListServiceImpl.getNamedListDefinitionBody((NamedListServiceImpl) state[0], (String) state[1], (JoinPoint) state[2]);
      return namedListDefinition;
   }
}
