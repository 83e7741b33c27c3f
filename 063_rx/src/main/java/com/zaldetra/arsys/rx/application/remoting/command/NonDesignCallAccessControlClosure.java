/*
 * Around closure that, when proceeded, takes the captured command, UriInfo and JoinPoint from
 * state and runs the access-control step of ExecuteServiceCommand's non-design chain.
 */
package com.zaldetra.arsys.rx.application.remoting.command;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NonDesignCallAccessControlClosure extends AroundClosure
{
  public NonDesignCallAccessControlClosure(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return ExecuteServiceCommand.runNonDesignCallWithAccessControl((ExecuteServiceCommand)state[0], (UriInfo)state[1], (JoinPoint)state[2]);
  }
}
