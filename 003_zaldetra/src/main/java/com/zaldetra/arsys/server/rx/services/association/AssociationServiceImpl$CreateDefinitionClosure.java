/*
 * Wraps the create-definition body as an AspectJ around closure for the proxy advice. run ignores
 * its arguments, casts state slots 0 to 2 to the service, the definition and the join point, and
 * returns null.
 */
package com.zaldetra.arsys.server.rx.services.association;

import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationServiceImpl$CreateDefinitionClosure extends AroundClosure {
   public AssociationServiceImpl$CreateDefinitionClosure(Object[] state) {
      super(state);
   }

   public Object run(Object[] arguments) {
      Object[] state = this.state;
      AssociationServiceImpl.createAssociationDefinitionBody((AssociationServiceImpl)state[0], (AssociationDefinition)state[1], (JoinPoint)state[2]);
      return null;
   }
}
