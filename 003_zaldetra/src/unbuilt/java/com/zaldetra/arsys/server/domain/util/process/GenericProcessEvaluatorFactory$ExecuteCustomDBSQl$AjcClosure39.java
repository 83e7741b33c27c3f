/*
 * AspectJ around-advice closure that replays the held call to
 * setConfigurationEnumFieldRecompute_aroundBody38 of ExecuteCustomDBSQl on proceed.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure39 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure39(Object[] args) {
      super(args);
   }

   /**
    * Receiver from held state index 0, boolean flag unboxed from index 1 with
    * Conversions.booleanValue, CallContext from 2 and JoinPoint from 3; the result handed back is
    * always null.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.setConfigurationEnumFieldRecompute_aroundBody38((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)state[0], Conversions.booleanValue(state[1]), (CallContext)state[2], (JoinPoint)state[3]);
      return null;
   }
}
