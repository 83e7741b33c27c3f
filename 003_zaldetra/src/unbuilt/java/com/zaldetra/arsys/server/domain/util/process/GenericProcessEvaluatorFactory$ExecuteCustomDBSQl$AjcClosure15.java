/*
 * AspectJ around-advice closure that replays the held call to
 * processEnumScriptsForOracle_aroundBody14 on ExecuteCustomDBSQl when the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure15 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure15(Object[] args) {
      super(args);
   }

   /**
    * Unpacks the held state in order, receiver at index 0, String at 1, CallContext at 2,
    * JoinPoint at 3, and always hands back null.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.processEnumScriptsForOracle_aroundBody14((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)state[0], (String)state[1], (CallContext)state[2], (JoinPoint)state[3]);
      return null;
   }
}
