/*
 * Around-closure that hands the listener and join point from its state to init_aroundBody2, so the
 * Spring transaction aspect wraps the registration.
 */
package com.zaldetra.arsys.server.rx.services.rule;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EmailMessageListener$AjcClosure3 extends AroundClosure {
   public EmailMessageListener$AjcClosure3(Object[] os) {
      super(os);
   }

   public Object run(Object[] os) {
      Object[] state = this.state;
      EmailMessageListener.init_aroundBody2((EmailMessageListener)state[0], (JoinPoint)state[1]);
      return null;
   }
}
