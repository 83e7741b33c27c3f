/*
 * AspectJ around-advice closure that replays the held call to
 * processEnumScriptsForMSSql_aroundBody6 on ExecuteCustomDBSQl when the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure7 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure7(Object[] args) {
      super(args);
   }

   /**
    * Reads the receiver from held state index 0, then String, CallContext and JoinPoint from 1 to
    * 3; null is always the result.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.processEnumScriptsForMSSql_aroundBody6((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)state[0], (String)state[1], (CallContext)state[2], (JoinPoint)state[3]);
      return null;
   }
}
