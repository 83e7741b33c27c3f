/*
 * Turns the stored state array back into a call of PingTranslationServiceCommand.executeBody, so
 * that when the access-control aspect proceeds, the translation ping runs.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PingTranslationServiceCommand$AjcClosure1 extends AroundClosure {

   public PingTranslationServiceCommand$AjcClosure1(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      return PingTranslationServiceCommand.executeBody((PingTranslationServiceCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
   }
}
