/*
 * Wraps the innermost step of the transactional call so the Spring transaction aspect can proceed
 * into the real query. The service comes from the proceed arguments and the join point from the
 * captured state.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HealthCheckMonitorBundleConfigurationServiceImpl$AjcClosure1 extends AroundClosure
{
   public HealthCheckMonitorBundleConfigurationServiceImpl$AjcClosure1(Object[] state)
   {
      super(state);
   }

   public Object run(Object[] args)
   {
      Object[] state = this.state;
      // the target object is taken from the proceed arguments
      HealthCheckMonitorBundleConfigurationServiceImpl service = (HealthCheckMonitorBundleConfigurationServiceImpl)args[0];
      JoinPoint joinPoint = (JoinPoint)state[1];

      // The result is the converted collection from aroundBody0, returned unchanged to the aspect.
      return HealthCheckMonitorBundleConfigurationServiceImpl.getAllHealthCheckBundleConfigurations_aroundBody0(service, joinPoint);
   }
}
