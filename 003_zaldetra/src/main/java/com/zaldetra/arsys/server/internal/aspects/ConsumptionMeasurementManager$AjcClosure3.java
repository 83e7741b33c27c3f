/*
 * Closure that isServiceLicensed passes to ARTransactionalManager.manageTransaction. Its run
 * method rebuilds the call from the five-slot state array and boxes the boolean from
 * isServiceLicensed_aroundBody2.
 */
package com.zaldetra.arsys.server.internal.aspects;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ConsumptionMeasurementManager$AjcClosure3 extends AroundClosure {
   public ConsumptionMeasurementManager$AjcClosure3(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] closureState = this.state;
      // Slot 0 holds the instance that isServiceLicensed stored there. Every value is read from
      // the saved state, and none comes from the run arguments.
      ConsumptionMeasurementManager instance = (ConsumptionMeasurementManager)closureState[0];
      CallContext callContext = (CallContext)closureState[1];
      String domain = (String)closureState[2];
      String operation = (String)closureState[3];
      JoinPoint point = (JoinPoint)closureState[4];
      return Conversions.booleanObject(ConsumptionMeasurementManager.isServiceLicensed_aroundBody2(instance, callContext, domain, operation, point));
   }
}
