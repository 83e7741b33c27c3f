/*
 * AspectJ around-advice closure that, when the advice proceeds, replays the held call to
 * processDateScriptsForSqlServer_aroundBody0 on an ExecuteCustomDBSQl instance.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure1 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure1(Object[] args) {
      super(args);
   }

   /**
    * Casts the held state as index 1 String, index 2 CallContext and index 3 JoinPoint before
    * forwarding; the closure always returns null.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.processDateScriptsForSqlServer_aroundBody0((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)args[0], (String)state[1], (CallContext)state[2], (JoinPoint)state[3]);
      return null;
   }
}
