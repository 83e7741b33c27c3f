/*
 * AspectJ around-advice closure that replays the held call to
 * processDateScriptsForPostgres_aroundBody18 of ExecuteCustomDBSQl once the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure19 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure19(Object[] args) {
      super(args);
   }

   /**
    * Receiver, String, CallContext and JoinPoint are read from held state indices 0 through 3
    * respectively; the closure then returns null.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.processDateScriptsForPostgres_aroundBody18((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)state[0], (String)state[1], (CallContext)state[2], (JoinPoint)state[3]);
      return null;
   }
}
