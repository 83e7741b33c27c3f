/*
 * Forwards the five stored slots to post_aroundBody50 in the order resource, AsyncResponse,
 * String, SystemConfiguration and JoinPoint. A slot of the wrong type throws ClassCastException
 * before the body runs. run returns null.
 */
package com.zaldetra.arsys.rx.application.common;

import com.zaldetra.arsys.rx.services.common.SystemConfiguration;

import javax.ws.rs.container.AsyncResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure51 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure51(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      SystemConfigurationResource.post_aroundBody50((SystemConfigurationResource)state[0], (AsyncResponse)state[1], (String)state[2], (SystemConfiguration)state[3], (JoinPoint)state[4]);
      return null;
   }
}
