/*
 * Wraps the access-control step of CreateChatUserMappingCommand as a closure that the design-call
 * aspect proceeds into; run forwards the captured state to executeWithAccessControl.
 */
package com.zaldetra.arsys.rx.application.chat.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateChatUserMappingCommandAccessControlClosure extends AroundClosure {

   public CreateChatUserMappingCommandAccessControlClosure(Object[] args) {
      super(args);
   }

   /**
    * The args parameter is ignored; the array given at construction, in command, uriInfo,
    * joinPoint order, supplies every argument.
    */
   public Object run(Object[] args) {
      Object[] state = super.state;
      return CreateChatUserMappingCommand.executeWithAccessControl((CreateChatUserMappingCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
   }
}
