/*
 * Wraps the outer step of getAllHealthCheckBundleConfigurations for ARTransactionalManager. When
 * the manager proceeds, run hands the captured service and join point to the body that enters the
 * Spring transaction aspect.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HealthCheckMonitorBundleConfigurationServiceImpl$AjcClosure3 extends AroundClosure
{
   public HealthCheckMonitorBundleConfigurationServiceImpl$AjcClosure3(Object[] state)
   {
      super(state);
   }

   public Object run(Object[] args)
   {
      Object[] state = this.state;
      // The state layout is fixed by the caller: the service is at index 0 and the join point at
      // index 1.
      HealthCheckMonitorBundleConfigurationServiceImpl service = (HealthCheckMonitorBundleConfigurationServiceImpl)state[0];
      JoinPoint joinPoint = (JoinPoint)state[1];

      return HealthCheckMonitorBundleConfigurationServiceImpl.getAllHealthCheckBundleConfigurations_aroundBody2(service, joinPoint);
   }
}
