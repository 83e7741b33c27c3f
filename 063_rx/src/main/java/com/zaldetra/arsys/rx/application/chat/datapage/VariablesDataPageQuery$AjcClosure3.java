/*
 * Middle step of the advice chain: when the access control advice proceeds, run takes the query
 * and join point from state slots 0 and 1 and passes them to executeWithTransaction.
 */
package com.zaldetra.arsys.rx.application.chat.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VariablesDataPageQuery$AjcClosure3 extends AroundClosure {
   public VariablesDataPageQuery$AjcClosure3(Object[] closureState) {
      super(closureState);
   }

   public Object run(Object[] arguments) {
      Object[] state = this.state;
      VariablesDataPageQuery query = (VariablesDataPageQuery)state[0];
      JoinPoint point = (JoinPoint)state[1];
      return VariablesDataPageQuery.executeWithTransaction(query, point);
   }
}
