/*
 * Lets around advice on the monitor runnable's checkForExpired proceed into the real body, with
 * the runnable, call context, long argument and join point all read from state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlServiceImpl$ExpiredLicenseAndSessionMonitorRunnable$AjcClosure3 extends AroundClosure {

   public AccessControlServiceImpl$ExpiredLicenseAndSessionMonitorRunnable$AjcClosure3(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // state[2] holds the long argument in boxed form, so it is unboxed with longValue before the
      // call; the primitive result is boxed again with longObject.
      return Conversions.longObject(AccessControlServiceImpl.ExpiredLicenseAndSessionMonitorRunnable.checkForExpired_aroundBody2((AccessControlServiceImpl.ExpiredLicenseAndSessionMonitorRunnable)state[0], (CallContext)state[1], Conversions.longValue(state[2]), (JoinPoint)state[3]));
   }
}
