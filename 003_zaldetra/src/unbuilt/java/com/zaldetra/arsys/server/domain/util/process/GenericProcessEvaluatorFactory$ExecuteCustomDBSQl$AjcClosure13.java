/*
 * AspectJ around-advice closure that, on proceed, forwards the held call to
 * processEnumScriptsForOracle_aroundBody12 of ExecuteCustomDBSQl.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure13 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure13(Object[] args) {
      super(args);
   }

   /**
    * The held state supplies the String at index 1, the CallContext at index 2 and the JoinPoint
    * at index 3; run ends by returning null whatever the target does.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.processEnumScriptsForOracle_aroundBody12((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)args[0], (String)state[1], (CallContext)state[2], (JoinPoint)state[3]);
      return null;
   }
}
