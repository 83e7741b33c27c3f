/*
 * Around closure that, when proceeded, takes the captured command, UriInfo and JoinPoint from
 * state and runs the innermost design-call step, which performs the remote service call.
 */
package com.zaldetra.arsys.rx.application.remoting.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DesignCallInternalClosure extends AroundClosure
{
  public DesignCallInternalClosure(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return ExecuteServiceCommand.invokeDesignCallInternal((ExecuteServiceCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
  }
}
