/*
 * Holds a pending associateEntries call in an AspectJ AroundClosure; run replays it with the
 * captured target and arguments.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure507 extends AroundClosure {
   public ApiBaseImpl$AjcClosure507(Object[] arguments) {
      super(arguments);
   }

   public Object run(Object[] arguments) {
      Object[] closureState = this.state;
      // Slots 2 and 3 are both Entry values, so their order in the state decides which entry goes
      // to which parameter; null is returned since the body yields nothing.
      ApiBaseImpl.associateEntries_aroundBody506((ApiBaseImpl)closureState[0], (InternalCallContext)closureState[1], (Entry)closureState[2], (Entry)closureState[3], (AssociationsToFollow)closureState[4], (JoinPoint)closureState[5]);
      return null;
   }
}
