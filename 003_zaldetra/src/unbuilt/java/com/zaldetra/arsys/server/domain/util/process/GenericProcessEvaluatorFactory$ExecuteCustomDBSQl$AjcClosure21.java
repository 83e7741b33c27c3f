/*
 * AspectJ around-advice closure that, on proceed, replays the held call to
 * processEnumScriptsForPostgres_aroundBody20 of ExecuteCustomDBSQl.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure21 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure21(Object[] args) {
      super(args);
   }

   /**
    * The String, CallContext and JoinPoint come from held state indices 1, 2 and 3; nothing from
    * the target is passed back, so null is returned.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.processEnumScriptsForPostgres_aroundBody20((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)args[0], (String)state[1], (CallContext)state[2], (JoinPoint)state[3]);
      return null;
   }
}
