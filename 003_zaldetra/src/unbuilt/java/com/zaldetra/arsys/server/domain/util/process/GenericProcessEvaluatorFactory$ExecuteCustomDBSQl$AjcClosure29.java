/*
 * AspectJ around-advice closure that, on proceed, forwards the held call to
 * executeProcedureForSchemaId_aroundBody28 of ExecuteCustomDBSQl.
 */
package com.zaldetra.arsys.server.domain.util.process;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure29 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure29(Object[] args) {
      super(args);
   }

   /**
    * State index 1 is a List and index 2 a boxed number unboxed by Conversions.intValue to the int
    * parameter; index 3 is the JoinPoint and null is always returned.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.executeProcedureForSchemaId_aroundBody28((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)args[0], (List)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
      return null;
   }
}
