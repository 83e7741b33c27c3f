/*
 * Runs the body of invalidateCacheInTransaction when around advice proceeds. It rebuilds the call
 * from a captured state array that holds the target instance and the join point.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AbstractFTSServiceImpl$AjcClosure1 extends AroundClosure {
   public AbstractFTSServiceImpl$AjcClosure1(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      // target instance is held in the closure state
      Object thisInstance = this.state[0];

      Object joinPoint = this.state[1];

      AbstractFTSServiceImpl.invalidateCacheInTransaction_aroundBody0((AbstractFTSServiceImpl)thisInstance, (JoinPoint)joinPoint);
      // The body returns nothing, so null goes back to the advice.
      return null;
   }
}
