/*
 * AspectJ around-advice closure that, on proceed, replays the held call to
 * createAndExcecuteEnumProcedures_aroundBody24 on ExecuteCustomDBSQl.
 */
package com.zaldetra.arsys.server.domain.util.process;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure25 extends AroundClosure {
   public GenericProcessEvaluatorFactory$ExecuteCustomDBSQl$AjcClosure25(Object[] args) {
      super(args);
   }

   /**
    * Here the held state carries two Strings, at indices 1 and 2, then the JoinPoint at index 3;
    * the result is always null.
    */
   public Object run(Object[] args) {
      Object[] state = this.state;
      GenericProcessEvaluatorFactory.ExecuteCustomDBSQl.createAndExcecuteEnumProcedures_aroundBody24((GenericProcessEvaluatorFactory.ExecuteCustomDBSQl)args[0], (String)state[1], (String)state[2], (JoinPoint)state[3]);
      return null;
   }
}
