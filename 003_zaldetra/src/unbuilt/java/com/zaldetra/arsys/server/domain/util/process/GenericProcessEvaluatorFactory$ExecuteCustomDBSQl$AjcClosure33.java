/*
 * AspectJ around-advice closure that, on proceed, replays the held call to
 * setConfigurationScriptUpdateStatus_aroundBody32 of ExecuteCustomDBSQl.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure33 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure33(Object[] args) {
      super(args);
   }

   /**
    * The held state gives the String at index 1, the CallContext at index 2 and the JoinPoint at
    * index 3; whatever the target does, null is returned.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.setConfigurationScriptUpdateStatus_aroundBody32((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)args[0], (String)state[1], (CallContext)state[2], (JoinPoint)state[3]);
      return null;
   }
}
