/*
 * Routes a proceed from around advice into
 * DeleteEventStatisticsDefinitionsCommand.executeAccessChecked, taking the command, UriInfo and
 * JoinPoint from the array stored at construction.
 */
package com.zaldetra.arsys.rx.application.event.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteEventStatisticsDefinitionsCommand$AjcClosure7 extends AroundClosure {

  public DeleteEventStatisticsDefinitionsCommand$AjcClosure7(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    // Index 0 is the command, 1 the UriInfo and 2 the JoinPoint, matching the order the
    // constructor's array was filled in.
    Object[] state = (Object[]) this.state;
    JoinPoint joinPoint = (JoinPoint) state[2];
    return DeleteEventStatisticsDefinitionsCommand.executeAccessChecked((DeleteEventStatisticsDefinitionsCommand)state[0], (UriInfo)state[1], joinPoint);
  }
}
