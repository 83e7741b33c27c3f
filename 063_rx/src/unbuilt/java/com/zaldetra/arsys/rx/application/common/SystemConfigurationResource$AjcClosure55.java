/*
 * run casts the stored array as resource, AsyncResponse, String, SystemConfiguration and JoinPoint
 * and calls post_aroundBody54. Whatever that call produces is dropped, and run always returns null
 * to its caller.
 */
package com.zaldetra.arsys.rx.application.common;

import com.zaldetra.arsys.rx.services.common.SystemConfiguration;

import javax.ws.rs.container.AsyncResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemConfigurationResource$AjcClosure55 extends AroundClosure {
   public SystemConfigurationResource$AjcClosure55(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      SystemConfigurationResource.post_aroundBody54((SystemConfigurationResource)state[0], (AsyncResponse)state[1], (String)state[2], (SystemConfiguration)state[3], (JoinPoint)state[4]);
      return null;
   }
}
