/*
 * Wraps the update-definition body as an around closure. run ignores its arguments, reads the
 * service, the name, the new definition and the join point from state slots 0 to 3, and returns
 * null because the update produces no result.
 */
package com.zaldetra.arsys.server.rx.services.association;

import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssociationServiceImpl$UpdateDefinitionClosure extends AroundClosure {
   public AssociationServiceImpl$UpdateDefinitionClosure(Object[] state) {
      super(state);
   }

   public Object run(Object[] arguments) {
      Object[] state = this.state;
      AssociationServiceImpl.updateAssociationDefinitionBody((AssociationServiceImpl)state[0], (String)state[1], (AssociationDefinition)state[2], (JoinPoint)state[3]);
      return null;
   }
}
