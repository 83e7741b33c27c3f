/*
 * AspectJ around-advice closure that replays the held call to
 * createAndExcecuteEnumProcedures_aroundBody26 of ExecuteCustomDBSQl once the advice proceeds.
 */
package com.zaldetra.arsys.server.domain.util.process;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure27 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure27(Object[] args) {
      super(args);
   }

   /**
    * Receiver at held state index 0, two Strings at 1 and 2, JoinPoint at 3; the order must match
    * the target's parameter list, and null is returned.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.createAndExcecuteEnumProcedures_aroundBody26((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)state[0], (String)state[1], (String)state[2], (JoinPoint)state[3]);
      return null;
   }
}
