/*
 * Around closure that, when proceeded, takes the captured command, UriInfo and JoinPoint from
 * state and runs the innermost non-design step, which performs the remote service call.
 */
package com.zaldetra.arsys.rx.application.remoting.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NonDesignCallInternalClosure extends AroundClosure
{
  public NonDesignCallInternalClosure(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return ExecuteServiceCommand.invokeNonDesignCallInternal((ExecuteServiceCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
  }
}
