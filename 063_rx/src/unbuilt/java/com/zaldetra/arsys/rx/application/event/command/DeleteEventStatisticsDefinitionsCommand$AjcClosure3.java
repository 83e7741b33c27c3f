/*
 * When around advice proceeds, this closure calls
 * DeleteEventStatisticsDefinitionsCommand.executeFeatureChecked with the command instance, UriInfo
 * and JoinPoint held in its state array.
 */
package com.zaldetra.arsys.rx.application.event.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteEventStatisticsDefinitionsCommand$AjcClosure3 extends AroundClosure {

  public DeleteEventStatisticsDefinitionsCommand$AjcClosure3(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    JoinPoint joinPoint = (JoinPoint) state[2];
    // The static method's return value goes back unchanged as the result of the advice's proceed
    // call.
    return DeleteEventStatisticsDefinitionsCommand.executeFeatureChecked((DeleteEventStatisticsDefinitionsCommand)state[0], (UriInfo)state[1], joinPoint);
  }
}
