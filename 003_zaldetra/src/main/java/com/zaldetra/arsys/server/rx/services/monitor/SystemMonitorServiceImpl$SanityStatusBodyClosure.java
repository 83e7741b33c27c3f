/*
 * An AspectJ around closure handed to the Spring transaction aspect. When it proceeds, it calls
 * collectSanityStatus, which is the real sanity body. It takes the service from the arguments
 * given to run, and the context, unboxed flag and join point from its stored state.
 */
package com.zaldetra.arsys.server.rx.services.monitor;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SystemMonitorServiceImpl$SanityStatusBodyClosure extends AroundClosure {
   public SystemMonitorServiceImpl$SanityStatusBodyClosure(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      return SystemMonitorServiceImpl.collectSanityStatus((SystemMonitorServiceImpl)os[0], (CallContext)state[1], Conversions.booleanValue(state[2]), (JoinPoint)state[3]);
   }
}
