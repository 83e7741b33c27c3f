/*
 * Closure that the Spring transaction advice in isServiceLicensed_aroundBody2 runs. Its run method
 * unpacks the saved state and boxes the boolean from the inner license check,
 * isServiceLicensed_aroundBody0.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ConsumptionMeasurementManager$AjcClosure1 extends AroundClosure {
   public ConsumptionMeasurementManager$AjcClosure1(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      // The instance comes from the first run argument, not from slot 0 of the saved state, so
      // whoever calls run decides which object is checked.
      ConsumptionMeasurementManager instance = (ConsumptionMeasurementManager)args[0];
      CallContext callContext = (CallContext)closureState[1];
      String domain = (String)closureState[2];
      String operation = (String)closureState[3];
      JoinPoint point = (JoinPoint)closureState[4];
      return Conversions.booleanObject(ConsumptionMeasurementManager.isServiceLicensed_aroundBody0(instance, callContext, domain, operation, point));
   }
}
