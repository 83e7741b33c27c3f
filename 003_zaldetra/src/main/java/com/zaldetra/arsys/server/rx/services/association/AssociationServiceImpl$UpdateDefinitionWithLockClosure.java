/*
 * Wraps the lock-aware update body as an around closure. run ignores its arguments and reads the
 * service, the name, the definition, the boxed lock flag and the join point from state slots 0 to
 * 4.
 */
package com.zaldetra.arsys.server.rx.services.association;

import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssociationServiceImpl$UpdateDefinitionWithLockClosure extends AroundClosure {
   public AssociationServiceImpl$UpdateDefinitionWithLockClosure(Object[] state) {
      super(state);
   }

   public Object run(Object[] arguments) {
      Object[] state = this.state;
      // Conversions.booleanValue unboxes slot 3, which the caller stored with
      // Conversions.booleanObject.
      AssociationServiceImpl.updateAssociationDefinitionWithLockBody((AssociationServiceImpl)state[0], (String)state[1], (AssociationDefinition)state[2], Conversions.booleanValue(state[3]), (JoinPoint)state[4]);
      return null;
   }
}
