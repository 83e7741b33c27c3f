/*
 * Keeps the resource, an ApplicationLogSetting and a JoinPoint as AspectJ closure state, and run
 * passes them to updateApplicationLogSettings_aroundBody58 when around advice proceeds.
 */
package com.zaldetra.arsys.rx.application.common;

import com.zaldetra.arsys.rx.services.common.ApplicationLogSetting;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure59 extends AroundClosure {

   public SystemConfigurationResource$AjcClosure59(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The args parameter is not read; the state slots are used by position, and the void body
      // leaves run returning null.
      SystemConfigurationResource.updateApplicationLogSettings_aroundBody58((SystemConfigurationResource)state[0], (ApplicationLogSetting)state[1], (JoinPoint)state[2]);
      return null;
   }
}
