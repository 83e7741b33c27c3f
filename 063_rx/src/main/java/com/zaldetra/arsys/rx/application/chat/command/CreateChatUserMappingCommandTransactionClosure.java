/*
 * Wraps the transaction step of CreateChatUserMappingCommand as a closure for the access-control
 * aspect; run forwards the captured state to executeWithTransaction.
 */
package com.zaldetra.arsys.rx.application.chat.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateChatUserMappingCommandTransactionClosure extends AroundClosure {

   public CreateChatUserMappingCommandTransactionClosure(Object[] args) {
      super(args);
   }

   /**
    * The args parameter is unused; the state array from construction must keep the command,
    * uriInfo, joinPoint order these casts expect.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return CreateChatUserMappingCommand.executeWithTransaction((CreateChatUserMappingCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
   }
}
