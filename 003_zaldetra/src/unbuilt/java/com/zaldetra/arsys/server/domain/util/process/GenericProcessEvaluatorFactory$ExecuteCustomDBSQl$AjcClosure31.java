/*
 * AspectJ around-advice closure that forwards the held call to
 * executeProcedureForSchemaId_aroundBody30 on ExecuteCustomDBSQl when the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.util.process;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure31 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure31(Object[] args) {
      super(args);
   }

   /**
    * Held state index 0 is the receiver, 1 a List, 2 a boxed value turned into an int by
    * Conversions.intValue, and 3 the JoinPoint; the closure returns null.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.executeProcedureForSchemaId_aroundBody30((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)state[0], (List)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
      return null;
   }
}
