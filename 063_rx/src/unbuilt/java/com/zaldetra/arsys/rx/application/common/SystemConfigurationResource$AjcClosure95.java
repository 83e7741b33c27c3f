/*
 * Keeps the resource, an AsyncResponse, a String, a SystemConfiguration and a JoinPoint as AspectJ
 * closure state. When around advice proceeds, run passes them to
 * updateCumulativeConfiguration_aroundBody94.
 */
package com.zaldetra.arsys.rx.application.common;

import com.zaldetra.arsys.rx.services.common.SystemConfiguration;

import javax.ws.rs.container.AsyncResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure95 extends AroundClosure {

   public SystemConfigurationResource$AjcClosure95(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The five state slots map in order to the body's parameters, with args unused; the void
      // body makes run return null.
      SystemConfigurationResource.updateCumulativeConfiguration_aroundBody94((SystemConfigurationResource)state[0], (AsyncResponse)state[1], (String)state[2], (SystemConfiguration)state[3], (JoinPoint)state[4]);
      return null;
   }
}
