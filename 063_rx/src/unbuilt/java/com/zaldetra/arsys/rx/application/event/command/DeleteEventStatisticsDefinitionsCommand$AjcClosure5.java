/*
 * Holds a command, UriInfo and JoinPoint so around advice can proceed into
 * DeleteEventStatisticsDefinitionsCommand.executeTransactional, whose return value run hands back.
 */
package com.zaldetra.arsys.rx.application.event.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteEventStatisticsDefinitionsCommand$AjcClosure5 extends AroundClosure {

  public DeleteEventStatisticsDefinitionsCommand$AjcClosure5(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    // The join point comes from slot 2 of the captured state, not from run's own argument array,
    // which this method does not read.
    JoinPoint joinPoint = (JoinPoint) state[2];
    return DeleteEventStatisticsDefinitionsCommand.executeTransactional((DeleteEventStatisticsDefinitionsCommand)state[0], (UriInfo)state[1], joinPoint);
  }
}
