/*
 * Turns the stored state array back into a call of PingSummarizationServiceCommand.executeBody, so
 * that when the access-control aspect proceeds, the summarization ping runs.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PingSummarizationServiceCommand$AjcClosure1 extends AroundClosure {

   public PingSummarizationServiceCommand$AjcClosure1(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      return PingSummarizationServiceCommand.executeBody((PingSummarizationServiceCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
   }
}
