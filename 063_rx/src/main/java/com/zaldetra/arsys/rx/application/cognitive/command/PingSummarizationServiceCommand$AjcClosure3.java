/*
 * Turns the stored state array back into a call of
 * PingSummarizationServiceCommand.executeWithAccessControl, so that when the design-call aspect
 * proceeds, the access-control layer around the ping is entered.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PingSummarizationServiceCommand$AjcClosure3 extends AroundClosure {

   public PingSummarizationServiceCommand$AjcClosure3(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      return PingSummarizationServiceCommand.executeWithAccessControl((PingSummarizationServiceCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
   }
}
