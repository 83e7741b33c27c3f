/*
 * AspectJ around-advice closure that, when the advice proceeds, forwards the held call to
 * processDateScriptsForPostgres_aroundBody16 on ExecuteCustomDBSQl.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure17 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure17(Object[] args) {
      super(args);
   }

   /**
    * Indices 1 to 3 of the held state are cast to String, CallContext and JoinPoint in that order;
    * the return value is always null.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.processDateScriptsForPostgres_aroundBody16((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)args[0], (String)state[1], (CallContext)state[2], (JoinPoint)state[3]);
      return null;
   }
}
