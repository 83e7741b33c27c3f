/*
 * Turns the stored state array back into a call of PingLiveChatServiceCommand.executeBody, so that
 * when the access-control aspect proceeds, the live chat ping runs.
 */
package com.zaldetra.arsys.rx.application.cognitive.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PingLiveChatServiceCommand$AjcClosure1 extends AroundClosure {

   public PingLiveChatServiceCommand$AjcClosure1(Object[] state) {
      super(state);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      return PingLiveChatServiceCommand.executeBody((PingLiveChatServiceCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
   }
}
