/*
 * AspectJ around-advice closure that replays the held call to
 * setConfigurationScriptUpdateStatus_aroundBody34 on ExecuteCustomDBSQl once the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.util.process;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure35 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure35(Object[] args) {
      super(args);
   }

   /**
    * Casts held state indices 0 to 3 to receiver, String, CallContext and JoinPoint; the casts
    * fail with ClassCastException if the state holds other types, and null is returned.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.setConfigurationScriptUpdateStatus_aroundBody34((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)state[0], (String)state[1], (CallContext)state[2], (JoinPoint)state[3]);
      return null;
   }
}
