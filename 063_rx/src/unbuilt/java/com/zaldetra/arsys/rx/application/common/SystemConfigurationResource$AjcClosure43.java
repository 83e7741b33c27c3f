/*
 * Five slots are cast in order, resource, AsyncResponse, String, SystemConfiguration and
 * JoinPoint, and passed to put_aroundBody42. Any outcome of the call reaches the caller only
 * through the AsyncResponse, since run returns null.
 */
package com.zaldetra.arsys.rx.application.common;

import com.zaldetra.arsys.rx.services.common.SystemConfiguration;

import javax.ws.rs.container.AsyncResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure43 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure43(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      SystemConfigurationResource.put_aroundBody42((SystemConfigurationResource)state[0], (AsyncResponse)state[1], (String)state[2], (SystemConfiguration)state[3], (JoinPoint)state[4]);
      return null;
   }
}
