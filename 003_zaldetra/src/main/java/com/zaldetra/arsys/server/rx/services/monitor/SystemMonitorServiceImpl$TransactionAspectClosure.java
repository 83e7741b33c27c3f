/*
 * An AspectJ around closure handed to manageCacheOnlyTransaction. When it proceeds, it calls
 * runWithTransactionAspect with the service, context, unboxed isInternal flag and join point from
 * its four-slot state.
 */
package com.zaldetra.arsys.server.rx.services.monitor;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SystemMonitorServiceImpl$TransactionAspectClosure extends AroundClosure {
   public SystemMonitorServiceImpl$TransactionAspectClosure(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      return SystemMonitorServiceImpl.runWithTransactionAspect((SystemMonitorServiceImpl)state[0], (CallContext)state[1], Conversions.booleanValue(state[2]), (JoinPoint)state[3]);
   }
}
