/*
 * Routes a proceed from around advice into RenameEventDefinitionCommand.executeAccessChecked,
 * supplying the stored command, UriInfo and JoinPoint.
 */
package com.zaldetra.arsys.rx.application.event.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RenameEventDefinitionCommand$AjcClosure7 extends AroundClosure {

  public RenameEventDefinitionCommand$AjcClosure7(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    // Slots 0 to 2 must be the command, UriInfo and JoinPoint, or the casts below throw
    // ClassCastException.
    Object[] state = (Object[]) this.state;
    JoinPoint joinPoint = (JoinPoint) state[2];
    return RenameEventDefinitionCommand.executeAccessChecked((RenameEventDefinitionCommand)state[0], (UriInfo)state[1], joinPoint);
  }
}
