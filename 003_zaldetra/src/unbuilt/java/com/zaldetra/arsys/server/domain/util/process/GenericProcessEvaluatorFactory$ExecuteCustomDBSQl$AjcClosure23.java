/*
 * AspectJ around-advice closure that forwards the held call to
 * processEnumScriptsForPostgres_aroundBody22 on ExecuteCustomDBSQl when the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure23 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure23(Object[] args) {
      super(args);
   }

   /**
    * Casts held state index 0 to the receiver, 1 to String, 2 to CallContext and 3 to JoinPoint,
    * and always yields null.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.processEnumScriptsForPostgres_aroundBody22((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)state[0], (String)state[1], (CallContext)state[2], (JoinPoint)state[3]);
      return null;
   }
}
