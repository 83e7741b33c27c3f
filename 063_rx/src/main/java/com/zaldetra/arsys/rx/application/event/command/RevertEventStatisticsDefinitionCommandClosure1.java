/*
 * Last link of the command chain. When the transaction aspect proceeds, run ignores args and calls
 * executeBody0 with the command, the UriInfo and the join point from state slots 0 to 2.
 */
package com.zaldetra.arsys.rx.application.event.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RevertEventStatisticsDefinitionCommandClosure1 extends AroundClosure
{
  public RevertEventStatisticsDefinitionCommandClosure1(Object[] os)
  {
    super(os);
  }
  public Object run(Object[] args) {
    Object[] state = this.state;
    return RevertEventStatisticsDefinitionCommand.executeBody0((RevertEventStatisticsDefinitionCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
  }
}
