/*
 * AspectJ around-advice closure that, when the advice proceeds, forwards the held call to
 * setConfigurationEnumFieldRecompute_aroundBody36 on ExecuteCustomDBSQl.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure37 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure37(Object[] args) {
      super(args);
   }

   /**
    * Held state index 1 is a boxed flag turned into the primitive boolean by
    * Conversions.booleanValue; index 2 is the CallContext, index 3 the JoinPoint, and the closure
    * always returns null.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.setConfigurationEnumFieldRecompute_aroundBody36((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)args[0], Conversions.booleanValue(state[1]), (CallContext)state[2], (JoinPoint)state[3]);
      return null;
   }
}
