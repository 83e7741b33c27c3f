/*
 * Wraps the delete-definition body as an around closure. run ignores its arguments, reads the
 * service, the definition name and the join point from state slots 0 to 2, and returns null.
 */
package com.zaldetra.arsys.server.rx.services.association;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationServiceImpl$DeleteDefinitionClosure extends AroundClosure {
   public AssociationServiceImpl$DeleteDefinitionClosure(Object[] state) {
      super(state);
   }

   public Object run(Object[] arguments) {
      Object[] state = this.state;
      AssociationServiceImpl.deleteAssociationDefinitionBody((AssociationServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]);
      return null;
   }
}
