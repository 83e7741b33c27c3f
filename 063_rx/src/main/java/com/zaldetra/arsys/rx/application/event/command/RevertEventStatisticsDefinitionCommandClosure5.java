/*
 * First link of the command chain. When the design call aspect proceeds, run ignores args and
 * passes the command, the UriInfo and the join point from state slots 0 to 2 to executeBody4.
 */
package com.zaldetra.arsys.rx.application.event.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RevertEventStatisticsDefinitionCommandClosure5 extends AroundClosure
{
  public RevertEventStatisticsDefinitionCommandClosure5(Object[] os)
  {
    super(os);
  }
  public Object run(Object[] args) {
    Object[] state = this.state;
    return RevertEventStatisticsDefinitionCommand.executeBody4((RevertEventStatisticsDefinitionCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
  }
}
