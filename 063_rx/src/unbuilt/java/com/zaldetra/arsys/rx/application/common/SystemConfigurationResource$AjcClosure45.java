/*
 * Bound to put_aroundBody44 with the same five-slot layout as the other put closures. run ignores
 * its own argument, makes the call and returns null no matter what happened inside it.
 */
package com.zaldetra.arsys.rx.application.common;

import com.zaldetra.arsys.rx.services.common.SystemConfiguration;

import javax.ws.rs.container.AsyncResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure45 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure45(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      SystemConfigurationResource.put_aroundBody44((SystemConfigurationResource)state[0], (AsyncResponse)state[1], (String)state[2], (SystemConfiguration)state[3], (JoinPoint)state[4]);
      return null;
   }
}
