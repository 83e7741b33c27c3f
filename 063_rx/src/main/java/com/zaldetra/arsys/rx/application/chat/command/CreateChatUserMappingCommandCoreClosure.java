/*
 * Wraps the innermost step of CreateChatUserMappingCommand as a closure for the transaction
 * aspect; run forwards the captured state to executeCore.
 */
package com.zaldetra.arsys.rx.application.chat.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateChatUserMappingCommandCoreClosure extends AroundClosure {

   public CreateChatUserMappingCommandCoreClosure(Object[] args) {
      super(args);
   }

   /**
    * Ignores args and casts state[0], state[1] and state[2] back to the command, uriInfo and join
    * point, in that order.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return CreateChatUserMappingCommand.executeCore((CreateChatUserMappingCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
   }
}
