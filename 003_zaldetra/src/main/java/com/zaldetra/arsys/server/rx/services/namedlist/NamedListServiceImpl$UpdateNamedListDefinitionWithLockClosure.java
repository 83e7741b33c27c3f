/*
 * Lets the around advice run the two-argument update: the state array holds the service,
 * definition, boxed override flag and join point; run unboxes the flag with
 * Conversions.booleanValue before calling the static body, and returns null.
 */
package com.zaldetra.arsys.server.rx.services.namedlist;

import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class NamedListServiceImpl$UpdateNamedListDefinitionWithLockClosure extends AroundClosure {
   public NamedListServiceImpl$UpdateNamedListDefinitionWithLockClosure(Object[] state) {
      super(state);
   }

   public Object run(Object[] parameters) {
      Object[] state = super.state;
      NamedListServiceImpl.updateNamedListDefinitionWithLockBody((NamedListServiceImpl) state[0], (NamedListDefinition) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
      return null;
   }
}
