/*
 * Lets the around advice run the delete operation by taking the service, definition name and join
 * point from the state array and calling the static delete body; run returns null.
 */
package com.zaldetra.arsys.server.rx.services.namedlist;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NamedListServiceImpl$DeleteNamedListDefinitionClosure extends AroundClosure {
   public NamedListServiceImpl$DeleteNamedListDefinitionClosure(Object[] state) {
      super(state);
   }

   public Object run(Object[] parameters) {
      Object[] state = super.state;
      NamedListServiceImpl.deleteNamedListDefinitionBody((NamedListServiceImpl) state[0], (String) state[1], (JoinPoint) state[2]);
      return null;
   }
}
