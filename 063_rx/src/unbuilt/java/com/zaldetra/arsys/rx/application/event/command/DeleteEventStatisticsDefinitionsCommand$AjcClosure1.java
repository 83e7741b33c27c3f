/*
 * Lets AspectJ around advice proceed into DeleteEventStatisticsDefinitionsCommand.executeCore with
 * the command, UriInfo and join point saved when the closure was built.
 */
package com.zaldetra.arsys.rx.application.event.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteEventStatisticsDefinitionsCommand$AjcClosure1 extends AroundClosure {

  public DeleteEventStatisticsDefinitionsCommand$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    // The constructor's array becomes this.state, so slots 0 to 2 must hold the command, UriInfo
    // and JoinPoint in that order, or a cast throws ClassCastException.
    Object[] state = (Object[]) this.state;
    JoinPoint joinPoint = (JoinPoint) state[2];
    return DeleteEventStatisticsDefinitionsCommand.executeCore((DeleteEventStatisticsDefinitionsCommand)state[0], (UriInfo)state[1], joinPoint);
  }
}
