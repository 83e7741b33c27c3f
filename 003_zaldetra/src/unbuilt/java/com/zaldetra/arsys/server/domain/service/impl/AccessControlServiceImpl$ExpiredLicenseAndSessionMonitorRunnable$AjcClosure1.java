/*
 * Lets around advice on the monitor runnable's checkForExpired proceed into the real body, passing
 * the captured call context and a long value.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlServiceImpl$ExpiredLicenseAndSessionMonitorRunnable$AjcClosure1 extends AroundClosure {

   public AccessControlServiceImpl$ExpiredLicenseAndSessionMonitorRunnable$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The receiver is the proceed-time args[0]. Conversions.longValue unboxes state[2] for the
      // long parameter, and longObject boxes the long result back into an Object.
      return Conversions.longObject(AccessControlServiceImpl.ExpiredLicenseAndSessionMonitorRunnable.checkForExpired_aroundBody0((AccessControlServiceImpl.ExpiredLicenseAndSessionMonitorRunnable)args[0], (CallContext)state[1], Conversions.longValue(state[2]), (JoinPoint)state[3]));
   }
}
