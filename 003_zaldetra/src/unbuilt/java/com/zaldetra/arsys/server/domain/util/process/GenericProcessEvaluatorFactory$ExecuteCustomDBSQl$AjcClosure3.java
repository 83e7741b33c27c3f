/*
 * AspectJ around-advice closure that, when the advice proceeds, replays the held call to
 * processDateScriptsForSqlServer_aroundBody2 on ExecuteCustomDBSQl.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure3 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure3(Object[] args) {
      super(args);
   }

   /**
    * Reads receiver, String, CallContext and JoinPoint from held state indices 0 to 3 in that
    * order, then returns null regardless of the target.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.processDateScriptsForSqlServer_aroundBody2((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)state[0], (String)state[1], (CallContext)state[2], (JoinPoint)state[3]);
      return null;
   }
}
