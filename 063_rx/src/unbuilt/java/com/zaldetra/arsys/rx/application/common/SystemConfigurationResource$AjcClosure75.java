/*
 * Keeps the resource, a JAX-RS AsyncResponse, a ServerLogSetting and a JoinPoint as AspectJ
 * closure state. When around advice proceeds, run hands all four to
 * updateServerLogSettings_aroundBody74.
 */
package com.zaldetra.arsys.rx.application.common;

import com.zaldetra.arsys.rx.services.common.ServerLogSetting;

import javax.ws.rs.container.AsyncResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure75 extends AroundClosure {

   public SystemConfigurationResource$AjcClosure75(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The state slots are read by position and args is ignored; the body is void, so run returns
      // null.
      SystemConfigurationResource.updateServerLogSettings_aroundBody74((SystemConfigurationResource)state[0], (AsyncResponse)state[1], (ServerLogSetting)state[2], (JoinPoint)state[3]);
      return null;
   }
}
