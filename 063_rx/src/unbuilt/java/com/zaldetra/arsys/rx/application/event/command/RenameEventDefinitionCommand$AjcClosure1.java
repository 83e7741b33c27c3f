/*
 * Lets around advice proceed into RenameEventDefinitionCommand.executeCore, passing the command,
 * UriInfo and JoinPoint captured in the closure's state array.
 */
package com.zaldetra.arsys.rx.application.event.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RenameEventDefinitionCommand$AjcClosure1 extends AroundClosure {

  public RenameEventDefinitionCommand$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    JoinPoint joinPoint = (JoinPoint) state[2];
    // Each cast relies on the state array's fixed layout: a different layout throws
    // ClassCastException before executeCore runs.
    return RenameEventDefinitionCommand.executeCore((RenameEventDefinitionCommand)state[0], (UriInfo)state[1], joinPoint);
  }
}
