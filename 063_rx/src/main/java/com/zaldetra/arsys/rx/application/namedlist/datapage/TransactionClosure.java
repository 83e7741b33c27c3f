/*
 * Innermost closure: when the transaction advice proceeds, it runs executeBody on the query and
 * join point held in its state.
 */
package com.zaldetra.arsys.rx.application.namedlist.datapage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TransactionClosure extends AroundClosure {

   public TransactionClosure(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = super.state;
      return NamedListDataPageQuery.executeBody((NamedListDataPageQuery) state[0], (JoinPoint) state[1]);
   }
}
