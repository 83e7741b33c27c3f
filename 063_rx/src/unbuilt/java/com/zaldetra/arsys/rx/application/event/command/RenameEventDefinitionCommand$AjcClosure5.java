/*
 * Holds a command, UriInfo and JoinPoint so around advice can proceed into
 * RenameEventDefinitionCommand.executeTransactional and get its result back.
 */
package com.zaldetra.arsys.rx.application.event.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RenameEventDefinitionCommand$AjcClosure5 extends AroundClosure {

  public RenameEventDefinitionCommand$AjcClosure5(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    // run reads only the state set by the constructor, so the same closure always calls with the
    // values it was built with.
    Object[] state = (Object[]) this.state;
    JoinPoint joinPoint = (JoinPoint) state[2];
    return RenameEventDefinitionCommand.executeTransactional((RenameEventDefinitionCommand)state[0], (UriInfo)state[1], joinPoint);
  }
}
