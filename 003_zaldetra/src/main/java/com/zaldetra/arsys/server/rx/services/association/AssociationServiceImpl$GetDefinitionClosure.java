/*
 * Wraps the get-definition body as an around closure. run ignores its arguments, reads the
 * service, the name and the join point from state slots 0 to 2, and returns the loaded definition.
 */
package com.zaldetra.arsys.server.rx.services.association;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationServiceImpl$GetDefinitionClosure extends AroundClosure {
   public AssociationServiceImpl$GetDefinitionClosure(Object[] state) {
      super(state);
   }

   public Object run(Object[] arguments) {
      Object[] state = this.state;
      return AssociationServiceImpl.getAssociationDefinitionBody((AssociationServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]);
   }
}
