/*
 * AspectJ around-advice closure whose proceed step replays the held call to
 * processDateScriptsForOracle_aroundBody10 on ExecuteCustomDBSQl.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure11 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure11(Object[] args) {
      super(args);
   }

   /**
    * Everything comes from the held state: index 0 is the ExecuteCustomDBSQl receiver, 1 the
    * String, 2 the CallContext and 3 the JoinPoint; null is always returned.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.processDateScriptsForOracle_aroundBody10((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)state[0], (String)state[1], (CallContext)state[2], (JoinPoint)state[3]);
      return null;
   }
}
