/*
 * Outermost step of the advice chain: when the design call advice in execute proceeds, run takes
 * the saved query and join point and continues with executeWithAccessControl.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VariablesDataPageQuery$AjcClosure5 extends AroundClosure {
   public VariablesDataPageQuery$AjcClosure5(Object[] closureState) {
      super(closureState);
   }

   public Object run(Object[] arguments) {
      Object[] state = this.state;
      VariablesDataPageQuery query = (VariablesDataPageQuery)state[0];
      JoinPoint point = (JoinPoint)state[1];
      return VariablesDataPageQuery.executeWithAccessControl(query, point);
   }
}
