/*
 * Link between access control and transaction. When the access control aspect proceeds, run
 * ignores args and passes the command, the UriInfo and the join point from state slots 0 to 2 to
 * executeBody2.
 */
package com.zaldetra.arsys.rx.application.event.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RevertEventStatisticsDefinitionCommandClosure3 extends AroundClosure
{
  public RevertEventStatisticsDefinitionCommandClosure3(Object[] os)
  {
    super(os);
  }
  public Object run(Object[] args) {
    Object[] state = this.state;
    return RevertEventStatisticsDefinitionCommand.executeBody2((RevertEventStatisticsDefinitionCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
  }
}
