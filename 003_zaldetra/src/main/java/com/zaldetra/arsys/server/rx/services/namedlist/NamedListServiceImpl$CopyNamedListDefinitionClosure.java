/*
 * Lets the around advice run the copy operation: run takes the service, source name, destination
 * name and join point from the state array, in that order, and calls the static copy body,
 * returning null.
 */
package com.zaldetra.arsys.server.rx.services.namedlist;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NamedListServiceImpl$CopyNamedListDefinitionClosure extends AroundClosure {
   public NamedListServiceImpl$CopyNamedListDefinitionClosure(Object[] state) {
      super(state);
   }

   public Object run(Object[] parameters) {
      Object[] state = super.state;
      NamedListServiceImpl.copyNamedListDefinitionBody((NamedListServiceImpl) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
      return null;
   }
}
