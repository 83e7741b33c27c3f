/*
 * Around-closure that runs the registration body of EmailMessageListener.init, taking the listener
 * from the run arguments and the join point from its state.
 */
package com.zaldetra.arsys.server.rx.services.rule;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EmailMessageListener$AjcClosure1 extends AroundClosure {
   public EmailMessageListener$AjcClosure1(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      EmailMessageListener.init_aroundBody0((EmailMessageListener)os[0], (JoinPoint)state[1]);
      return null;
   }
}
